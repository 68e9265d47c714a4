/*
 * Extends FeedComment with parent_id and reply_id strings, which can be set but have no getters
 * here.
 */
package com.yixia.bean.comment;

/**
 * 楼中楼的回复
 */
public class FeedChildComment extends FeedComment {
    private String parent_id;
    private String reply_id;

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }
}
