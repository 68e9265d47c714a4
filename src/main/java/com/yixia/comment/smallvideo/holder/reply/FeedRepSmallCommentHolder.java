/*
 * Reply-list comment holder built on FeedRepCommentHolder with the small-video comment layout; its
 * initView only runs the parent's setup.
 */
package com.yixia.comment.smallvideo.holder.reply;

import android.view.View;

import com.yixia.comment.common.holder.reply.FeedRepCommentHolder;
import com.yixia.mpcomments.R;

/**
 * 评论
 */
public class FeedRepSmallCommentHolder extends FeedRepCommentHolder {

    public FeedRepSmallCommentHolder(View itemView) {
        super(itemView, R.layout.feed_small_video_item_comment);
    }

    @Override
    protected void initView() {
        super.initView();
    }
}
