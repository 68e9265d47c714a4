/*
 * Serializable place made of display text plus latitude and longitude doubles, each with a getter
 * and setter and no range checks.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class LocationBean implements Serializable {
    private String text;
    /**
     * Unset coordinates read as 0.0, so a missing location cannot be told apart from a real point
     * at 0.0.
     */
    private double lat;
    private double lng;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
