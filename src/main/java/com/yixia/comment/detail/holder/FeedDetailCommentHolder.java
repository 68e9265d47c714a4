/*
 * A comment holder for the detail page that passes the feed_item_comment layout to
 * FeedCommentHolder, which supplies all of its behaviour.
 */
package com.yixia.comment.detail.holder;

import android.view.View;

import com.yixia.comment.common.holder.FeedCommentHolder;
import com.yixia.mpcomments.R;

/**
 * detail页面专用holder  layout 实现不同
 */

public class FeedDetailCommentHolder extends FeedCommentHolder {
    public FeedDetailCommentHolder(View itemView) {
        super(itemView, R.layout.feed_item_comment);
    }

}
