/*
 * A reply-page holder for child comments: it reuses FeedRepCommentHolder with the
 * feed_item_comment layout and, once the base views are set up, paints a fixed background colour.
 */
package com.yixia.comment.detail.holder.reply;

import android.graphics.Color;
import android.view.View;

import com.yixia.comment.common.holder.reply.FeedRepCommentHolder;
import com.yixia.mpcomments.R;

/**
 * 回复页子评论
 */

public class FeedRepDetailCommentHolder extends FeedRepCommentHolder {
    public FeedRepDetailCommentHolder(View itemView) {
        super(itemView,R.layout.feed_item_comment);
    }

    @Override
    protected void initView() {
        super.initView();
        // 回复页子评论背景 色值不是透明
        setBackground(Color.parseColor("#f6f6f6"));
    }
}
