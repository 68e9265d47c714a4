/*
 * Read-only user summary with id, nickname, avatar and an int v; with no setters, strings read as
 * null and v as 0 unless filled from outside this class.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 首页头部推荐的热门用户
 */
public class HeaderHotUserBean implements Serializable {
    private String suid;
    private String nick;
    private String avatar;
    private int v;

    public String getSuid() {
        return suid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getV() {
        return v;
    }
}
