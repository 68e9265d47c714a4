/*
 * Search result for a topic with an id, a name and an int media_cnt. Each has a getter and setter
 * with no validation, so the strings may be null and media_cnt reads as 0 when unset.
 */
package com.yixia.bean.search.topic;

import java.io.Serializable;

public class TopicSearchItemBean implements Serializable {
    private String stid;
    private String name;
    private int media_cnt;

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

    public int getMedia_cnt() {
        return media_cnt;
    }

    public void setMedia_cnt(int media_cnt) {
        this.media_cnt = media_cnt;
    }
}
