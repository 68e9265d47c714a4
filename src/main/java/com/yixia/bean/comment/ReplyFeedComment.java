/*
 * Feed comment extended with an array of extra string parameters, which is null until set.
 */
package com.yixia.bean.comment;

public class ReplyFeedComment extends FeedComment {

    private String[] extraParams;

    public String[] getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String[] extraParams) {
        this.extraParams = extraParams;
    }
}
