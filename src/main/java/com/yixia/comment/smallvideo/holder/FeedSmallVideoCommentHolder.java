/*
 * Comment row holder with all of FeedCommentHolder's behavior, supplying the small-video comment
 * layout to it.
 */
package com.yixia.comment.smallvideo.holder;

import android.view.View;

import com.yixia.comment.common.holder.FeedCommentHolder;
import com.yixia.mpcomments.R;

/**
 * 评论
 */
public class FeedSmallVideoCommentHolder extends FeedCommentHolder {

    public FeedSmallVideoCommentHolder(View itemView) {
        super(itemView, R.layout.feed_small_video_item_comment);
    }
}
