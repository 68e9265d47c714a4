/*
 * Opens the feed's share menu when its more button is tapped. bind stores the feed, row holder,
 * not-like listener, host fragment and bridge. onClick reads the row's current adapter position
 * and hands the bridge to the ShareHelper singleton. FeedMenuHelper.createMenu then builds and
 * shows the menu, and the listener keeps the returned dialog.
 */
package com.yixia.feedclick.listener;

import android.content.Context;
import android.view.View;

import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.feedclick.FeedMenuHelper;
import com.yixia.feedclick.api.MediaApi;
import com.yixia.feedclick.dialog.NotLikeDialog;
import com.yixia.share.ShareHelper;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.video.videoeditor.view.ShareDialog;

public class MoreClickListener implements View.OnClickListener {

    private Context                       context;
    private FeedBean                      feed;
    private MediaApi                      mediaApi = ApiFactory.createClient().create(MediaApi.class);
    private NotLikeDialog.OnNotLikeListener notLikeListener;
    private ShareDialog                     menuDialog;
    /**
     * Starts false and nothing here changes it, so the not-like entry depends only on whether the
     * feed belongs to someone else.
     */
    private boolean              hideNotLike = false;
    private BaseFragment         dialogHost;
    private BaseHolder holder;
    /**
     * Used as the position when no holder is bound; it is always 0.
     */
    private int fallbackPosition;
    private UserSettings eventBridge;

    public MoreClickListener() {
        fallbackPosition = 0;
    }

    public void bind(Context context, FeedBean feed, BaseHolder holder, NotLikeDialog.OnNotLikeListener notLikeListener,
            BaseFragment dialogHost, UserSettings bridge) {
        this.context = context;
        this.feed = feed;
        this.notLikeListener = notLikeListener;
        this.holder = holder;
        this.dialogHost = dialogHost;
        this.eventBridge = bridge;
        this.eventBridge = bridge;
    }

    @Override
    public void onClick(View v) {
        // Read at click time rather than at bind, so the position is current even if rows have
        // moved since binding.
        int position = holder != null ? holder.getAdapterPosition() : fallbackPosition;
        ShareHelper.getInstance().setEventBridge(eventBridge);
        menuDialog = FeedMenuHelper.createMenu(context, feed, position, notLikeListener, mediaApi, dialogHost, hideNotLike, this.eventBridge);
    }
}
