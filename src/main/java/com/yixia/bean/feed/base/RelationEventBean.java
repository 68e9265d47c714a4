package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 关注关系变化的事件
 */
public class RelationEventBean implements Serializable {
    private String suid;
    private boolean b;
    private boolean showDialog;

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public boolean isB() {
        return b;
    }

    public void setB(boolean b) {
        this.b = b;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
