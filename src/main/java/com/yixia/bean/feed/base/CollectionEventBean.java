package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 收藏变化的事件
 */
public class CollectionEventBean implements Serializable {
    private String smid;
    private boolean b;

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public boolean isB() {
        return b;
    }

    public void setB(boolean b) {
        this.b = b;
    }
}
