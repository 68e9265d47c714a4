/*
 * Serializable topic entry with an id, a name and an icon string, each exposed through a plain
 * getter and setter with no validation, so any may be null.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class RecommendTopic implements Serializable {
    private String stid;
    private String name;
    private String icon;

    public String getStid() {
        return stid;
    }

    public void setStid(String stid) {
        this.stid = stid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
