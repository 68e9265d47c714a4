/*
 * Read-only topic summary with an id, name and avatar; with no setters, this class offers no way
 * to assign them, and unset fields read as null.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 首页头部推荐的话题
 */
public class HeaderTopicBean implements Serializable {
    private String stid;
    private String name;
    private String avatar;

    public String getStid() {
        return stid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
