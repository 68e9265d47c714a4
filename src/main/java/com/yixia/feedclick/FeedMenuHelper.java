/*
 * Builds the bottom share menu for one feed item. createMenu compares the feed author's suid with
 * the logged-in user's suid from UserManager to decide which entries to show. It then hands every
 * argument to a new ShareMenuListener, makes that the dialog's listener, and shows the dialog
 * anchored to the bottom of the screen.
 */
package com.yixia.feedclick;

import android.content.Context;
import android.view.Gravity;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.feedclick.api.MediaApi;
import com.yixia.feedclick.dialog.NotLikeDialog;
import com.yixia.feedclick.listener.ShareMenuListener;
import com.yixia.video.videoeditor.view.ShareDialog;

public class FeedMenuHelper {
    /**
     * Builds and shows the feed's bottom menu at once, so the returned dialog is already visible.
     * The feed's owner gets delete and everyone else gets report. Not-like appears only for
     * another user's feed, and only when hideNotLike is false.
     */
    public static ShareDialog createMenu(Context context, FeedBean feed, int position, NotLikeDialog.OnNotLikeListener notLikeListener,
            MediaApi mediaApi, BaseFragment dialogHost, boolean hideNotLike, UserSettings eventBridge) {
        ShareDialog menuDialog = new ShareDialog(context, false);
        // A feed with no user or an empty suid counts as someone else's, so it gets report rather
        // than delete.
        if (feed.getUser() != null && StringUtils.isNotEmpty(feed.getUser().getSuid()) && feed.getUser().getSuid()
                .equals(UserManager.getInstance().getSuid())) {
            menuDialog.setVideoDeleteVisible(true);
            menuDialog.setReportVisible(false);
        } else {
            menuDialog.setVideoDeleteVisible(false);
            menuDialog.setReportVisible(true);
        }
        menuDialog.setShareFriendVisible(true);
        // This is the ownership test above, negated, but a missing user or empty suid here hides
        // not-like, whereas the same case shows report.
        if (!hideNotLike && feed.getUser() != null && StringUtils.isNotEmpty(feed.getUser().getSuid()) && !feed.getUser()
                .getSuid().equals(UserManager.getInstance().getSuid())) {
            menuDialog.setNotLikeVisible(true);
        } else {
            menuDialog.setNotLikeVisible(false);
        }
        menuDialog.setGoHomeVisible(true);
        menuDialog.setCopyUrlVisible(true);
        // The listener receives the position, feed, API, host and bridge here and is attached
        // before the dialog is shown, so taps can act on them.
        ShareMenuListener menuListener = new ShareMenuListener();
        menuListener.init(position, feed, context, menuDialog, notLikeListener, mediaApi, dialogHost, eventBridge);
        menuDialog.setListener(menuListener);
        menuDialog.showAt(Gravity.BOTTOM);
        return menuDialog;
    }
}
