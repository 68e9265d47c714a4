package com.yixia.comment.common.event;

/**
 * Row actions shared by the comment list and the reply page: open a user, like, unlike, reload,
 * resend a failed comment (found by scmt_id, or by created_at before the server gave one).
 */
public interface EventTracker {

    void onUserClick(String suid);

    void onLike(String scmtId);

    void onUnlike(String scmtId);

    void onRefresh();

    void onResend(String scmtId, long createdAt);
}
