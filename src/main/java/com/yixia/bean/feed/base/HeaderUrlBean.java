/*
 * Read-only link entry with a url, an icon string and a description; there are no setters, and
 * unset fields read as null.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 首页头部推荐的链接
 */
public class HeaderUrlBean implements Serializable {
    private String url;
    private String icon;
    private String desc;

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }
}
