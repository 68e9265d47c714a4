// Stand-in for AMap's geocoder: reverse geocoding asks the backend replacement's place service
// (GET 1/place/regeo.json with lat, lng, radius; answer {"pois":[place..]}).
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceService;
import com.amap.api.services.core.PoiItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the nearby places of a reverse-geocode answer are filled, from the backend's place service;
 * AMap's answer also gives the address and district names.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public GeocodeSearch(Context context) {
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        JSONObject params = new JSONObject();
        try {
            params.put("lat", query.point.getLatitude()).put("lng", query.point.getLongitude())
                    .put("radius", query.radius);
        } catch (JSONException e) {
            throw new AMapException(e.getMessage());
        }
        JSONObject result = PlaceService.ask("1/place/regeo.json", params);
        return new RegeocodeAddress(PoiItem.listOf(result.optJSONArray("pois")));
    }
}
