package com.yixia.comment.common.event;

public interface EventLogger extends EventTracker {

    /**
     * Opens the reply page of the comment with this scmt_id.
     */
    void openReplies(String scmtId);

    void onDeleteComment(String scmtId, long createdAt);
}
