/*
 * Handles clicks in a feed item's share sheet: third-party share targets, copying the link,
 * cancel, and handing any other id to FeedCardActionListener. Each click first reads the first
 * metadata entry's upload size (default 100x100) and fills a POShare with title, description,
 * image and type, so the feed needs at least one metadata entry with pictures and a non-null user.
 * Each share method fills the UpMediaShareBean instance with a channel code, calls ShareHelper for
 * its target and closes the sheet. init must run before any click.
 */
package com.yixia.feedclick.listener;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.yixia.base.BaseApp;
import com.yixia.base.UrlBuilder;
import com.yixia.base.manager.AppInfo;
import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.bean.feed.base.UploadBean;
import com.yixia.bean.redmoney.RedMoneyActivityBean;
import com.yixia.bean.share.POShare;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.feedclick.api.MediaApi;
import com.yixia.feedclick.dialog.NotLikeDialog;
import com.yixia.mpfeedclick.R;
import com.yixia.share.ShareHelper;
import com.yixia.video.videoeditor.view.ShareDialog;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.widget.toast.ToastUtils;

public class ShareMenuListener implements View.OnClickListener {
    private int position;
    private FeedBean feed;
    private Context context;
    private ShareDialog dialog;
    private MediaApi feedApi;
    private NotLikeDialog.OnNotLikeListener feedOptions;
    private BaseFragment host;
    /**
     * Chooses module 2 over 1 in buildShareBean; init does not set it, so it keeps its default
     * false there.
     */
    private boolean fromDetail;

    public void init(int position, FeedBean feed, Context context, ShareDialog dialog,
                     NotLikeDialog.OnNotLikeListener feedOptions,
                     MediaApi feedApi, BaseFragment host, UserSettings settings) {
        this.position = position;
        this.feed = feed;
        this.context = context;
        this.dialog = dialog;
        this.feedOptions = feedOptions;
        this.feedApi = feedApi;
        this.host = host;
        this.shareListener = settings;
    }

    private UserSettings shareListener;

    /**
     * Starts at -1; copied into the share bean and passed on to the FeedCardActionListener built
     * for delegated clicks.
     */
    private int source = -1;

    /**
     * The 100x100 size is used only when the first entry has no upload; otherwise e.g. a 720x1280
     * upload replaces it and reaches the WeChat targets.
     */
    public void onClick(View v) {
        int id = v.getId();
        int width = 100;
        int height = 100;
        if (feed.getMeta_data().get(0).getUpload() != null) {
            UploadBean uploadBean = feed.getMeta_data().get(0).getUpload();
            width = uploadBean.getWidth();
            height = uploadBean.getHeight();
        }
        POShare data = new POShare();
        fillShareData(data);

        // Weibo requires login, yet the sheet is dismissed whether or not login succeeds; its
        // title and trailing text add the app name and download link.
        if (id == R.id.sina_weibo) {
            if (host.mLoginService.checkLogin(context)) {
                if (shareListener != null) {
                    shareListener.setShare(DeliverConstants.SendMode.timing);
                }

                PlayerManager.getInstance().pause();

                data.setTitle("我从" + AppInfo.getAppName(BaseApp.getApp()) + "发来一条超有趣的视频。 " + feed.getDescription());
                data.setWeiboEndStr("（#" + AppInfo.getAppName(BaseApp.getApp()) + "# " + ShareHelper.weiboDownloadUrl + "）");
                shareToWeibo(data);
            }
            dialog.dismiss();
        } else if (id == R.id.weixin) {
            PlayerManager.getInstance().pause();
            if (shareListener != null) {
                shareListener.setShare(DeliverConstants.SendMode.timing);
            }
            shareToWeixin(data, width, height);
        } else if (id == R.id.weixin_friends) {
            PlayerManager.getInstance().pause();
            if (shareListener != null) {
                shareListener.setShare(DeliverConstants.SendMode.timing);
            }
            shareToWeixinFriends(data, width, height);
        } else if (id == R.id.qq) {
            PlayerManager.getInstance().pause();
            if (shareListener != null) {
                shareListener.setShare(DeliverConstants.SendMode.timing);
            }
            shareToQq(data);
        } else if (id == R.id.qq_zone) {
            PlayerManager.getInstance().pause();
            if (shareListener != null) {
                shareListener.setShare(DeliverConstants.SendMode.timing);
            }
            shareToQqZone(data);

        } else if (id == R.id.copy_url) {
            // Copying records channel 9 in the share bean but does not depend on login or network.
            buildShareBean(9);
            copyLink();
            dialog.dismiss();

        } else if (id == R.id.cancel_button) {
            // Cancelling records a manual-mode share before closing the sheet.
            if (shareListener != null) {
                shareListener.setShare(DeliverConstants.SendMode.manual);
            }
            dialog.dismiss();

        } else if (id == R.id.forward_button || id == R.id.home_video || id == R.id.top_video || id == R.id.downloadVideo || id == R.id.cachevideo_download) {
        } else {

            // Every other id, such as report, not-like, delete or share to friend, is handled by a
            // fresh FeedCardActionListener carrying this listener's state, after the sheet closes.
            dialog.dismiss();
            FeedCardActionListener listener = new FeedCardActionListener();
            listener.setSource(source);
            listener.init(context, feed, position, feedOptions,
                    feedApi, host, shareListener);
            listener.onClick(v);

        }
    }


    /**
     * The title defaults to the description; when that is empty, a generic line prefixed with the
     * logged-in user's nick, if any, replaces it. During an active red-money campaign, videos
     * always get a campaign-tagged title while images keep a non-empty description; the
     * description line then starts with 自 instead of 来自.
     */
    public void fillShareData(POShare data) {
        data.setTitle(feed.getDescription());
        data.setSmid(feed.getSmid());
        data.setUser(feed.getUser());
        data.setImg(feed.getMeta_data().get(0).getPics().getL());
        // getShareType returns 1 only for video, so every other type, including none, counts as a
        // picture share.
        data.setIssharePic(getShareType(feed.getMeta_data().get(0).getType()) == 0);

        if (feed.getMeta_data().get(0).getUpload() != null) {
            UploadBean uploadBean = feed.getMeta_data().get(0).getUpload();
            int width = uploadBean.getWidth();
            int height = uploadBean.getHeight();
        }
        RedMoneyActivityBean redMoneyActivityBean = BaseApp.getApp().getRedMoneyActivity();
        if (null != redMoneyActivityBean && redMoneyActivityBean.active) {
            if (data.issharePic()) {
                if (TextUtils.isEmpty(feed.getDescription())) {
                    POUser user = UserManager.getInstance().getUser();
                    if (null != user) {
                        data.setTitle(user.getNick() + " 发现了一个有趣的INS，快来看看");
                    } else {
                        data.setTitle("发现了一个有趣的INS，快来看看");
                    }
                }
            } else {
                if (!TextUtils.isEmpty(feed.getDescription())) {
                    data.setTitle("#发视频瓜分百万# " + feed.getDescription());
                } else {
                    data.setTitle("#发视频瓜分百万# 此视频正在瓜分百万现金，一起来吧");
                }
            }
            data.setDesc("自[" + feed.getUser().getNick() + "]");
        } else {
            if (TextUtils.isEmpty(feed.getDescription())) {
                POUser user = UserManager.getInstance().getUser();
                if (null != user) {
                    data.setTitle(user.getNick() + " 发现了一个有趣的INS，快来看看");
                } else {
                    data.setTitle("发现了一个有趣的INS，快来看看");
                }
            }
            data.setDesc("来自[" + feed.getUser().getNick() + "]");
        }
    }

    /**
     * Channel codes passed to buildShareBean: 1 WeChat session, 2 WeChat timeline, 3 QQ, 4 QQ
     * Zone, 7 Weibo, 9 copy link.
     */
    public void shareToWeibo(POShare data) {
        checkNetwork();
        UpMediaShareBean upMediaShareBean = buildShareBean(7);
        ShareHelper.from(data).shareToSinaWithBean(context, upMediaShareBean);
        dialog.dismiss();
    }

    public void shareToWeixin(POShare data, int width, int height) {
        UpMediaShareBean upMediaShareBean = buildShareBean(1);
        checkNetwork();
        ShareHelper.from(data).shareWeixinSession(context, width, height);
        dialog.dismiss();
    }

    public void shareToWeixinFriends(POShare data, int width, int height) {
        UpMediaShareBean upMediaShareBean = buildShareBean(2);
        checkNetwork();
        ShareHelper.from(data).shareWeixinTimeline(context, width, height);
        dialog.dismiss();
    }

    public void shareToQq(POShare data) {
        UpMediaShareBean upMediaShareBean = buildShareBean(3);
        checkNetwork();
        ShareHelper.from(data).shareToQQ(context);
        dialog.dismiss();
    }

    public void shareToQqZone(POShare data) {
        checkNetwork();
        UpMediaShareBean upMediaShareBean = buildShareBean(4);
        ShareHelper.from(data).shareToQzone(context);
        dialog.dismiss();
    }

    public void copyLink() {
        // The link is built from the smid alone and written as plain text through the android.text
        // ClipboardManager.
        String link = UrlBuilder.feedCopyUrl(feed.getSmid());
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(link);
        ToastUtils.show(R.string.common_copy_success);
    }

    /**
     * Shows an error and closes the sheet when offline; it returns nothing, and each caller goes
     * on to its share call after it.
     */
    private void checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showError(context, R.string.no_net_message);
            dialog.dismiss();
        }
    }

    /**
     * Updates and returns whatever getInstance yields, so each call overwrites the previous
     * values; mtype is 1 for item type 1 and 2 for any other, e.g. item type 3 gives 2.
     */
    private UpMediaShareBean buildShareBean(int way) {
        UpMediaShareBean upMediaShareBean = UpMediaShareBean.getInstance();
        upMediaShareBean.source = source;
        upMediaShareBean.module = fromDetail ? 2 : 1;
        upMediaShareBean.smid = feed.getSmid();
        upMediaShareBean.mtype = feed.getItemType() == 1 ? 1 : 2;
        upMediaShareBean.way = way;
        upMediaShareBean.impressionId = feed.getImpression_id();
        return upMediaShareBean;
    }

    /**
     * Maps a metadata type to 1 for video and 0 otherwise, with null or empty treated like an
     * image.
     */
    public static int getShareType(String meda) {
        if (StringUtils.isEmpty(meda)) {
            return 0;
        }
        if ("image".equals(meda)) {
            return 0;
        }
        if ("video".equals(meda)) {
            return 1;
        }
        return 0;
    }

}
