/*
 * Extends the comment callbacks with a setter for a list position.
 */
package com.yixia.videoeditor.comment.contract;

public interface ReplyCommentContract extends CommentView{
    void setPosition(int position);
}
