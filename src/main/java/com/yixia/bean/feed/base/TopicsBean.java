/*
 * Serializable topic reference holding only an id and a name, each with a getter and setter and no
 * validation.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class TopicsBean implements Serializable {
    private String stid;
    private String name;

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
}
