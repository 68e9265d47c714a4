/*
 * Serializable holder for one comment: its id, text, creation time, author as a nested
 * FromUserBean, and two extra values, commentTimeId and commentType, all accessed through plain
 * getters and setters with no checks.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 好友的评论
 */
public class FriendsCommentBean implements Serializable {
    private String scmt_id;
    private String content;
    private long created_at;
    /**
     * The author is a separate object reference that stays null until setFrom_user is called, so
     * callers of getFrom_user must check for null before reading nick or avatar.
     */
    private FromUserBean from_user;
    private String suid;
    /**
     * Kept apart from created_at; neither value is derived from the other in this class, so each
     * must be set on its own.
     */
    private long commentTimeId;
    private int commentType;

    public String getScmt_id() {
        return scmt_id;
    }

    public void setScmt_id(String scmt_id) {
        this.scmt_id = scmt_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public FromUserBean getFrom_user() {
        return from_user;
    }

    public void setFrom_user(FromUserBean from_user) {
        this.from_user = from_user;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public long getCommentTimeId() {
        return commentTimeId;
    }

    public void setCommentTimeId(long commentTimeId) {
        this.commentTimeId = commentTimeId;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }
}
