/*
 * Holds three URL strings named l, m and n, exposed read-only; any of them may be null when
 * absent.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 各档清晰度的播放地址
 */
public class PlayUrlsBean implements Serializable {
    private String l;
    private String m;
    private String n;

    public String getL() {
        return l;
    }

    public String getM() {
        return m;
    }

    public String getN() {
        return n;
    }
}
