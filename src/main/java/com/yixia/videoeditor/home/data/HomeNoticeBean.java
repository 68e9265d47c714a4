package com.yixia.videoeditor.home.data;

import java.io.Serializable;

/**
 * Unread message counts by kind, and the minutes until the next poll.
 */
public class HomeNoticeBean implements Serializable {

    private int polling_time;
    private int like;
    private int comment;
    private int like_comment;
    private int follow;

    public int getPolling_time() {
        return polling_time;
    }

    public int getLike() {
        return like;
    }

    public int getComment() {
        return comment;
    }

    public int getLike_comment() {
        return like_comment;
    }

    public int getFollow() {
        return follow;
    }
}
