/*
 * Holds the four fields of a shared link behind getters only; nothing in the class sets them, so
 * they stay null unless filled from outside it.
 */
package com.yixia.web.bean;

/**
 * A shared link: address, title, description and icon.
 */
public class WebH5ShareLinkBean {
    private String link;
    private String linkTitle;
    private String linkDesc;
    private String linkIconUrl;

    public String getLink() {
        return link;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public String getLinkIconUrl() {
        return linkIconUrl;
    }
}
