package com.yixia.feedclick.callback;

import com.yixia.bean.feed.base.FeedBean;

/**
 * Opens the comments of the tapped post.
 */
public interface CommentClickCallback {
    void onCommentClick(FeedBean feed);
}
