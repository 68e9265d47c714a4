/*
 * Forwards a click on a feed view to CommentClickCallback with the bound feed. bind must run
 * first; until then, or whenever the feed or callback is null, clicks do nothing. The context and
 * host fragment are stored alongside but play no part in the click.
 */
package com.yixia.feedclick.listener;

import android.content.Context;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.feedclick.callback.CommentClickCallback;

public class FeedActionListener implements View.OnClickListener {

    private FeedBean feed;

    private Context context;

    private BaseFragment dialogHost;

    private CommentClickCallback callback;

    public void bind(Context context, FeedBean feed, BaseFragment dialogHost, CommentClickCallback callback) {
        this.feed = feed;
        this.context = context;
        this.dialogHost = dialogHost;
        this.callback = callback;
    }

    @Override public void onClick(View v) {
        if (feed == null || callback == null) {
            return;
        }
        if (feed != null && callback != null) {
            callback.onCommentClick(feed);
        }
    }
}
