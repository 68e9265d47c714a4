// Stand-in for AMap search's place, read from a place of the backend's place service
// (title, snippet, lat, lng, province, city, district, direction, distance in metres).
package com.amap.api.services.core;

import org.json.JSONObject;

/**
 * Reads a place from the backend's JSON, not through AMap's constructor taking an id, point, title
 * and snippet; missing text fields become empty strings and a missing distance becomes -1.
 */
public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint point;
    private final String provinceName;
    private final String cityName;
    private final String adName;
    private final String direction;
    private final int distance;

    public PoiItem(JSONObject json) {
        title = json.optString("title");
        snippet = json.optString("snippet");
        point = new LatLonPoint(json.optDouble("lat"), json.optDouble("lng"));
        provinceName = json.optString("province");
        cityName = json.optString("city");
        adName = json.optString("district");
        direction = json.optString("direction");
        distance = json.optInt("distance", -1);
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    public String getDirection() {
        return direction;
    }

    public int getDistance() {
        return distance;
    }

    public static java.util.ArrayList<PoiItem> listOf(org.json.JSONArray array) {
        java.util.ArrayList<PoiItem> items = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new PoiItem(array.optJSONObject(i)));
        }
        return items;
    }
}
