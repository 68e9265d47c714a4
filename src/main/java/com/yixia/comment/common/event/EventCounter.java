package com.yixia.comment.common.event;

public interface EventCounter extends EventTracker {

    /**
     * Opens the reply input: -101 for the root comment, else the adapter position of the reply.
     */
    void onReplyClick(int position);

    void onDeleteReply(String scmtId, long createdAt);
}
