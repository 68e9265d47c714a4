/*
 * Handles taps in the share sheet for one feed item. Every tap first builds a POShare from the
 * feed's first meta item, choosing the title and description from the red-money activity state,
 * the content type and the current user. Weibo, WeChat session, WeChat timeline, QQ and QZone fill
 * the shared statistics bean, hand the POShare to ShareHelper and dismiss the sheet. Ids not
 * matched by any branch go to a freshly bound FeedActionClickListener, so report, not-interested,
 * copy link, delete and friend sharing behave as they do in that class.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.yixia.base.BaseApp;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.account.UserManager;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.bean.feed.base.UploadBean;
import com.yixia.bean.redmoney.RedMoneyActivityBean;
import com.yixia.bean.share.POShare;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.mpfeed.R;
import com.yixia.share.ShareHelper;
import com.yixia.video.videoeditor.view.ShareDialog;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.notinterest.NotInterestDialog;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.widget.toast.ToastUtils;

public class ShareDialogClickListener implements View.OnClickListener {
    private FeedBean feed;
    private ShareDialog dialog;
    private Context context;
    private int position;
    private FeedApi feedService;
    private PlayerControl player;
    private NotInterestDialog.OnDislikeListener dislikeListener;
    private UserSettings sourceProvider;
    /**
     * -1 means not yet resolved: buildShareInfo then takes the source from sourceProvider, and the
     * value is also handed to the delegate listener.
     */
    private int source = -1;
    private BaseFragment host;
    private boolean isProfileModule;

    public void bind(int position, FeedBean feed, Context context, ShareDialog dialog,
                     NotInterestDialog.OnDislikeListener dislikeListener, PlayerControl player, FeedApi feedService,
                     UserSettings sourceProvider, BaseFragment host, boolean isProfileModule) {
        this.position = position;
        this.feed = feed;
        this.context = context;
        this.dialog = dialog;
        this.dislikeListener = dislikeListener;
        this.player = player;
        this.feedService = feedService;
        this.sourceProvider = sourceProvider;
        this.host = host;
        this.isProfileModule = isProfileModule;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        // Default share image size, used for WeChat shares unless the first meta item has upload
        // dimensions.
        int width = 100;
        int height = 100;
        if (feed != null &&
                feed.getMeta_data() != null && feed.getMeta_data().size() > 0 && feed.getMeta_data().get(0) != null) {

        }
        int id = v.getId();
        // The POShare is built for every tap, including cancel and delegated ids, so the feed must
        // be non-null and have a first meta item with pics.
        POShare shareInfo = new POShare();
        shareInfo.setTitle(feed.getDescription());
        shareInfo.setSmid(feed.getSmid());
        shareInfo.setUser(feed.getUser());
        shareInfo.setImg(feed.getMeta_data().get(0).getPics().getL());
        // The share counts as a picture share when isVideoMeta returns 0 for the first meta type.
        shareInfo.setIssharePic(FeedLinkHelper.isVideoMeta(feed.getMeta_data().get(0).getType()) == 0 ? true : false);
        if (feed.getMeta_data().get(0).getUpload() != null) {
            UploadBean upload = feed.getMeta_data().get(0).getUpload();
            width = upload.getWidth();
            height = upload.getHeight();
        }
        RedMoneyActivityBean redMoneyActivityBean = BaseApp.getApp().getRedMoneyActivity();
        // With an active red-money activity, picture titles fall back only when the description is
        // empty, video titles always get the activity hashtag, and the description is 自[nick].
        // Without an active activity, an empty description falls back to the current-user text and
        // the description is 来自[nick].
        if (redMoneyActivityBean != null && redMoneyActivityBean.active) {
            if (shareInfo.issharePic()) {
                if (TextUtils.isEmpty(feed.getDescription())) {
                    POUser user = UserManager.getInstance().getCurrentUser();
                    if (user != null) {
                        shareInfo.setTitle(user.getNick() + " 发现了一个有趣的INS，快来看看");
                    } else {
                        shareInfo.setTitle("发现了一个有趣的INS，快来看看");
                    }
                }
            } else {
                if (!TextUtils.isEmpty(feed.getDescription())) {
                    shareInfo.setTitle("#发视频瓜分百万# " + feed.getDescription());
                } else {
                    shareInfo.setTitle("#发视频瓜分百万# 此视频正在瓜分百万现金，一起来吧");
                }
            }
            // Dereferences feed.getUser(), so the feed must have a user.
            shareInfo.setDesc("自[" + feed.getUser().getNick() + "]");
        } else {
            if (TextUtils.isEmpty(feed.getDescription())) {
                POUser user = UserManager.getInstance().getCurrentUser();
                if (user != null) {
                    shareInfo.setTitle(user.getNick() + " 发现了一个有趣的INS，快来看看");
                } else {
                    shareInfo.setTitle("发现了一个有趣的INS，快来看看");
                }
            }
            shareInfo.setDesc("来自[" + feed.getUser().getNick() + "]");
        }
        if (id == R.id.sina_weibo) {
            if (host.mLoginService.checkLogin(context)) {
                ensureNetwork();
                // Weibo also requires login, and it is the only branch that passes the statistics
                // bean to ShareHelper; the other branches call buildShareInfo only to fill the
                // shared bean.
                UpMediaShareBean shareBean = buildShareInfo(7);
                if (shareInfo.issharePic()) {
                    // Picture shares append the author to the title, so title T by nick N becomes
                    // T@N的ins.
                    shareInfo.setTitle(shareInfo.getTitle() + "@" + shareInfo.getUser().getNick() + "的ins");
                }
                ShareHelper.from(shareInfo).shareToSinaWithBean(context, shareBean);
                dialog.dismiss();
            }
        } else if (id == R.id.weixin) {
            // Way codes: 1 WeChat session, 2 WeChat timeline, 3 QQ, 4 QZone, 7 Weibo.
            buildShareInfo(1);
            ensureNetwork();
            ShareHelper.from(shareInfo).shareWeixinSession(context, width, height);
            dialog.dismiss();
        } else if (id == R.id.weixin_friends) {
            buildShareInfo(2);
            ensureNetwork();
            ShareHelper.from(shareInfo).shareWeixinTimeline(context, width, height);
            dialog.dismiss();
        } else if (id == R.id.qq) {
            buildShareInfo(3);
            ensureNetwork();
            ShareHelper.from(shareInfo).shareToQQ(context);
            dialog.dismiss();
        } else if (id == R.id.cancel_button) {
            dialog.dismiss();
            if (sourceProvider != null) {
                // Cancel records the manual send mode on the provider.
                sourceProvider.setShare(DeliverConstants.SendMode.manual);
            }
        } else if (id == R.id.qq_zone) {
            ensureNetwork();
            buildShareInfo(4);
            ShareHelper.from(shareInfo).shareToQzone(context);
            dialog.dismiss();
        } else if (id == R.id.forward_button || id == R.id.home_video ||
                id == R.id.top_video || id == R.id.downloadVideo
                || id == R.id.cachevideo_download) {
            // no action for these buttons here
        } else {
            dialog.dismiss();
            // A new delegate is bound on each tap with this listener's state, and it handles the
            // remaining ids by their view id; ids it does not know do nothing there.
            FeedActionClickListener clickListener = new FeedActionClickListener();
            clickListener.setSource(this.source);
            clickListener.bind(context, feed, position, dislikeListener, player, feedService, sourceProvider, host, isProfileModule);
            clickListener.onClick(v);
        }
    }


    /**
     * Shows a warning and dismisses the sheet when offline but returns no value, so callers carry
     * on to the ShareHelper call regardless.
     */
    private void ensureNetwork() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showWarning(context, R.string.no_net_message);
            dialog.dismiss();
        }
    }

    /**
     * Unlike reportAction in FeedActionClickListener, this sets no status and does not submit the
     * bean; it returns the filled shared instance.
     */
    private UpMediaShareBean buildShareInfo(int way) {
        UpMediaShareBean shareBean = UpMediaShareBean.getInstance();
        if (this.source == -1 && this.sourceProvider != null) {
            this.source = this.sourceProvider.getSource();
        }
        shareBean.source = this.source;
        shareBean.module = isProfileModule ? 2 : 1;
        shareBean.smid = feed.getSmid();
        shareBean.mtype = feed.getItemType() == 1 ? 1 : 2;
        shareBean.way = way;
        shareBean.impressionId = feed.getImpression_id();
        return shareBean;
    }
}
