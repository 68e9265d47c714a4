/*
 * Handles a tap on a feed item's more/share control. bind stores the item, its position, the
 * player, presenter, host, bridge, dislike listener and source number, plus the showMenu flag.
 * onClick records a share event through the bridge and asks FeedLinkHelper for a ShareDialog. The
 * result is kept in popup so that dismissPopup can close it later.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.notinterest.NotInterestDialog;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.video.videoeditor.view.ShareDialog;

/**
 * Builds the more/share popup for a feed. The popup builder is chosen by source.
 */
public class FeedMoreMenuClickListener implements View.OnClickListener {
    private Context context;
    private FeedBean feed;
    private int itemPosition;

    // 菜单
    private ShareDialog popup;

    private NotInterestDialog.OnDislikeListener dislikeListener;
    private PlayerControl player;

    private FeedApi presenter;
    private BaseFragment host;

    private UserSettings actionBridge;
    /**
     * Passed unchanged to every popup builder.
     */
    private boolean showMenu;
    /**
     * Read only by the switch in onClick.
     */
    private int source;

    /**
     * 初始化数据
     * @param context 上下文
     */
    public void bind(Context context, FeedBean bean, int itemPosition, NotInterestDialog.OnDislikeListener dislikeListener, PlayerControl playerControl, int source,
                     BaseFragment host, FeedApi presenter,UserSettings actionBridge, boolean showMenu) {
        this.context = context;
        this.itemPosition = itemPosition;
        this.feed = bean;
        this.dislikeListener = dislikeListener;
        this.player = playerControl;
        this.source = source;
        this.presenter = presenter;
        this.host = host;
        this.actionBridge = actionBridge;
        this.showMenu = showMenu;
    }

    /**
     * 主动销毁弹框
     */
    public void dismissPopup(){
        // Does nothing before the first tap or when the dialog is already hidden.
        if (popup != null && popup.isShowing()){
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The share event is recorded on every tap, before the dialog is built, whatever the
        // source.
        if (null != actionBridge){
            actionBridge.setShare(DeliverConstants.SendMode.timing);
        }
        // 1 and any unlisted source use createFeedPopup. 4 and 5 pass the source to
        // createTypedFeedPopup. 8 and 10 use createFeedPopupVariant.
        switch (source) {
            case 1:
                popup = FeedLinkHelper.createFeedPopup(context,
                        feed, itemPosition, dislikeListener, player,presenter,actionBridge, host,showMenu);
                break;
            case 4:
            case 5:
                popup = FeedLinkHelper.createTypedFeedPopup(source,
                        context, feed, itemPosition, dislikeListener, player,presenter,actionBridge, host,showMenu);
                break;
            case 8:
            case 10:
                popup = FeedLinkHelper.createFeedPopupVariant(context,
                        feed, itemPosition, dislikeListener, player,presenter,actionBridge, host,showMenu);
                break;
            default:
                popup = FeedLinkHelper.createFeedPopup(context,
                        feed, itemPosition, dislikeListener, player,presenter,actionBridge, host,showMenu);
                break;
        }
    }
}
