package com.yixia.videoeditor.comment.contract;

/**
 * Callbacks shared by the feed comment list and the reply page.
 */
public interface CommentView {
    void refresh();
    void onCommentAdded(String scmt_id, long comment_num);
    void onCommentRemoved(String scmt_id);
    void onReplyAdded(String reply_id, long comment_num);
    void onLiked(String cmt_id);//点赞
    void onDisliked(String cmt_id);//取消点赞
}
