/*
 * A bottom-sheet style dialog built from one inflated menu layout. setListener wires a single
 * click listener to every entry in ITEMS. The set...Visible methods show or hide single entries
 * through the shared show helper. showAt must be called to display it, since it is what sets the
 * gravity and full width.
 */
package com.yixia.video.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.yixia.mpfeed.R;

/**
 * The bottom share-and-more menu of a post, a user or a web page; every item goes to the listener, which
 * tells them apart by view id.
 */
public class ShareDialog extends Dialog {

    /**
     * These are all the menu entries that get the click listener. Each id must exist in
     * feed_share_dialog, because the lookups here are used without a null check.
     */
    private static final int[] ITEMS = {R.id.sina_weibo, R.id.weixin, R.id.weixin_friends, R.id.qq,
            R.id.qq_zone, R.id.share_friend, R.id.report_video, R.id.not_like, R.id.copy_url,
            R.id.video_delete, R.id.tv_add_black, R.id.tv_start_chat, R.id.home_video, R.id.cancel_button};

    private final View root;

    /** Every caller passes false for the second argument. */
    public ShareDialog(Context context, boolean unused) {
        super(context);
        // Removing the title has to happen before setContentView on the next lines, because
        // Android rejects window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = View.inflate(context, R.layout.feed_share_dialog, null);
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    public void showAt(int gravity) {
        show();
        // Gravity and width are applied after show(), once the window is in use. Width is set to
        // MATCH_PARENT so the menu spans the screen.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setListener(View.OnClickListener listener) {
        for (int id : ITEMS) {
            // The same listener is reused for every entry, so the caller tells them apart by
            // v.getId().
            root.findViewById(id).setOnClickListener(listener);
        }
    }

    public void setVideoDeleteVisible(boolean visible) {
        show(R.id.video_delete, visible);
    }

    public void setReportVisible(boolean visible) {
        show(R.id.report_video, visible);
    }

    public void setNotLikeVisible(boolean visible) {
        show(R.id.not_like, visible);
    }

    public void setCopyUrlVisible(boolean visible) {
        show(R.id.copy_url, visible);
    }

    public void setShareFriendVisible(boolean visible) {
        show(R.id.share_friend, visible);
    }

    public void setGoHomeVisible(boolean visible) {
        show(R.id.home_video, visible);
    }

    public void setStartChatVisible(boolean visible) {
        show(R.id.tv_start_chat, visible);
    }

    /** blacked is the user's current block state: 0 offers blocking, anything else unblocking. */
    public void setAddBlackVisible(boolean visible, int blacked) {
        // The block or unblock label is set even when the entry is hidden, so it is already right
        // if the entry is shown later.
        show(R.id.tv_add_black, visible);
        ((TextView) root.findViewById(R.id.tv_add_black))
                .setText(blacked == 0 ? R.string.feed_menu_block : R.string.feed_menu_unblock);
    }

    private void show(int id, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden entry leaves no blank space in the menu.
        root.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
