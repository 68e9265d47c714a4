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

    public void setL(String l) {
        this.l = l;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }
}
