/*
 * Carries one user id with two booleans, followed and showDialog, set and read independently; both
 * read as false until set, so a fresh event means not followed and no dialog.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 关注关系变化的事件
 */
public class RelationEventBean implements Serializable {
    private String suid;
    private boolean followed;
    /**
     * showDialog is independent of followed; this class never derives one from the other.
     */
    private boolean showDialog;

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
