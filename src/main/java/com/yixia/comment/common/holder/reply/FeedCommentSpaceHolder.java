/*
 * Binds a spacer row between comments from the feed_chidl_comment_space_all layout, which has no
 * views to find and no data to show.
 */
package com.yixia.comment.common.holder.reply;

import android.view.ViewGroup;

import com.yixia.comment.common.itemdata.FeedChildCommentSpaceItemData;
import com.yixia.mpcomments.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 评论间隔的holder
 */
public class FeedCommentSpaceHolder extends BaseHolder {

    @Override
    protected void initView() {
    }

    @Override
    public void afterInitView() {

    }

    @Override
    public void bindData(Object data) {
        // Only the cast to FeedChildCommentSpaceItemData happens here; the wrong item type throws
        // ClassCastException.
        showSpace((FeedChildCommentSpaceItemData) data);
    }

    public void showSpace(FeedChildCommentSpaceItemData data) {

    }

    public FeedCommentSpaceHolder(android.view.View itemView) {
        super((ViewGroup)itemView, R.layout.feed_chidl_comment_space_all);
    }

}
