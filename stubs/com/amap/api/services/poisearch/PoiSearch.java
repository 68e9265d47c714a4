// Stand-in for AMap's place search: asks the backend replacement's place service
// (GET 1/place/search.json with keywords, types, city, page, page_size and, with a bound, lat, lng,
// radius, sort_by_distance; answer {"page_count":n,"pois":[place..]}).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceService;
import com.amap.api.services.core.PoiItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches through the backend's place service, not AMap's servers, and the context is ignored. A
 * bound set by setBound is sent with every later search, which then also asks for sorting by
 * distance when the bound says so.
 */
public class PoiSearch {
    private final Query query;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public PoiResult searchPOI() throws AMapException {
        JSONObject params = new JSONObject();
        try {
            params.put("keywords", query.query).put("types", query.category).put("city", query.city)
                    .put("page", query.pageNum).put("page_size", query.pageSize);
            if (bound != null) {
                params.put("lat", bound.center.getLatitude()).put("lng", bound.center.getLongitude())
                        .put("radius", bound.radius).put("sort_by_distance", bound.distanceSort);
            }
        } catch (JSONException e) {
            throw new AMapException(e.getMessage());
        }
        JSONObject result = PlaceService.ask("1/place/search.json", params);
        return new PoiResult(PoiItem.listOf(result.optJSONArray("pois")), result.optInt("page_count"));
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }
}
