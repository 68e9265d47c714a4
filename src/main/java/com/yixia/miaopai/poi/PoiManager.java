package com.yixia.miaopai.poi;

import com.yixia.bean.map.LocationBean2;
import com.yixia.miaopai.location.PoiSearchFactory;

/**
 * Places around a point, e.g. where a photo was taken.
 */
public class PoiManager {
    private static final PoiManager instance = new PoiManager();

    public static PoiManager getInstance() {
        return instance;
    }

    /**
     * A search of the places nearest to the point; searchPois runs it on the calling thread.
     */
    public PoiSearchFactory.PoiSearchTask searchNearby(double latitude, double longitude) {
        LocationBean2 center = new LocationBean2();
        center.setLatitude(latitude);
        center.setLongitude(longitude);
        return PoiSearchFactory.createNearbySearch(center);
    }
}
