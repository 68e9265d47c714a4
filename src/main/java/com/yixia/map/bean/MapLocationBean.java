package com.yixia.map.bean;

import java.io.Serializable;

/**
 * The place shown in a place page's map header: its title and its coordinates as text.
 */
public class MapLocationBean implements Serializable {
    private String title;
    private String lat;
    private String lng;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
