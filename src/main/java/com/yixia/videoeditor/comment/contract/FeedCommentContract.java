package com.yixia.videoeditor.comment.contract;

/**
 * Feed comment callbacks, plus setting the media being commented on.
 */
public interface FeedCommentContract  extends CommentView {
    void setMediaId(String mediaId);
}
