package com.yixia.web.bean;

/**
 * A page's share request: where to share (shareWay) and what (data).
 */
public class WebH5Share {
    private int shareWay;
    private WebH5ShareBean data;

    public int getShareWay() {
        return shareWay;
    }

    public WebH5ShareBean getData() {
        return data;
    }
}
