package com.yixia.feedclick.listener.bean;

/**
 * The size of a shared post's picture or video, sent as JSON in a chat card's extra.
 */
public class ShareFeedData {
    private int feedVideoW;
    private int feedVideoH;

    public void setFeedVideoW(int feedVideoW) {
        this.feedVideoW = feedVideoW;
    }

    public void setFeedVideoH(int feedVideoH) {
        this.feedVideoH = feedVideoH;
    }
}
