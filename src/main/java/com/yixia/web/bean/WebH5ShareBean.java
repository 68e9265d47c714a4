package com.yixia.web.bean;

/**
 * Content of a share request; shareType 0 means shareContent is a link.
 */
public class WebH5ShareBean {
    private int shareType;
    private Object shareContent;

    public int getShareType() {
        return shareType;
    }

    public Object getShareContent() {
        return shareContent;
    }
}
