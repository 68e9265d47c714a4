// Stand-in for AMap's input tip: name, district, address and point (null when the tip has none).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

import org.json.JSONObject;

/**
 * Built from the backend's JSON; unlike AMap's tip, it has no id, adcode or type code.
 */
public class Tip {
    private final String name;
    private final String district;
    private final String address;
    private final LatLonPoint point;

    Tip(JSONObject json) {
        name = json.optString("name");
        district = json.optString("district");
        address = json.optString("address");
        point = json.has("lat") && json.has("lng") ? new LatLonPoint(json.optDouble("lat"), json.optDouble("lng")) : null;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
