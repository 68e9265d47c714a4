/*
 * A place row for lists that extends BaseItemData, holding a name, title, address, snippet,
 * direction, an int distance and a latitude and longitude stored as strings. Its two comparison
 * methods use different field sets. Identity is the name plus the coordinates, while content
 * change looks only at the name, address and distance.
 */
package com.yixia.bean.map;

import com.yixia.bean.itemdata.BaseItemData;
import java.io.Serializable;

/**
 * 地点
 */
public class MpPoiBean extends BaseItemData implements Serializable {
    private String name;
    private String title;
    private String address;
    private String snippet;
    private String direction;
    /**
     * distance is an int, so any fraction from the source must be dropped before setDistance is
     * called.
     */
    private int distance;
    /**
     * The coordinates are strings, not doubles, so "30.1" and "30.10" are different values to the
     * identity compare below.
     */
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{name, latitude, longitude};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{name, address, distance};
    }
}
