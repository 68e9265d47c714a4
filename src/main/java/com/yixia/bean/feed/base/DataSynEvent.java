/*
 * Carries a post's smid and a boolean liked state, each with a getter and setter. FeedBean keys
 * posts by the same smid but keeps liked as an int.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 动态状态同步的事件
 */
public class DataSynEvent implements Serializable {
    private String smid;
    private boolean liked;

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
