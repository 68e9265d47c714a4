/*
 * Carries a post's smid and a boolean collected state. FeedBean keys posts by the same smid but
 * stores collected as an int.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 收藏变化的事件
 */
public class CollectionEventBean implements Serializable {
    private String smid;
    private boolean collected;

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
