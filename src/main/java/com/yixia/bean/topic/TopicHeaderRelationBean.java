/*
 * Serializable pair of a stid and a name, each read and written through its own plain getter and
 * setter.
 */
package com.yixia.bean.topic;

import java.io.Serializable;

public class TopicHeaderRelationBean implements Serializable {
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
