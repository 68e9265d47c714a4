/*
 * Lists the actions a comment row can ask of its screen. Both contract interfaces extend it, so
 * the adapters pass one object to every holder.
 */
package com.yixia.videoeditor.comment.contract;

public interface CommentView {
    void refresh();
    void deleteComment(String scmt_id, long created_at);
    void resendComment(String scmt_id, long created_at);
    void openUserPage(String suid);
    void likeComment(String cmt_id);//点赞
    void unlikeComment(String cmt_id);//取消点赞
}
