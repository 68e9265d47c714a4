/*
 * Carries a user's suid and whether that user is now blocked, with a getter and setter for each.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 拉黑变化的事件
 */
public class BlackEventBean implements Serializable {
    private String suid;
    private boolean blocked;

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
