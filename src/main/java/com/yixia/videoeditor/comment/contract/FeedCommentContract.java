package com.yixia.videoeditor.comment.contract;

/**
 * Feed comment callbacks, plus opening a comment's replies.
 */
public interface FeedCommentContract  extends CommentView {
    void showReplies(String scmtId);
}
