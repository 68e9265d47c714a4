/*
 * Routes clicks from a user's share dialog. Each share target builds a POShare with the share
 * text, the user's avatar and the profile link, and hands it to ShareHelper. The chat entry opens
 * a private chat. Cancel and the listed video entries do nothing beyond closing the dialog. Any
 * other id goes to a new UserMenuListener, which handles copy-link and block. init must run first,
 * and with a null user every click is ignored. The dialog is dismissed after each handled click,
 * except when the chat entry returns early.
 */
package com.yixia.videoeditor.user.menu;

import android.content.Context;
import android.view.View;

import com.yixia.base.BaseApp;
import com.yixia.base.UrlBuilder;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.redmoney.RedMoneyActivityBean;
import com.yixia.bean.share.POShare;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.share.ShareHelper;
import com.yixia.video.videoeditor.view.ShareDialog;
import com.yixia.widget.toast.ToastUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;

public class UserShareListener implements View.OnClickListener {

    /**
     * All three fields are set only by init; onClick and the helper methods read them.
     */
    private POUser user;
    private ShareDialog dialog;
    private Context context;

    public void init(Context context, ShareDialog dialog, POUser user) {
        this.context = context;
        this.dialog = dialog;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        if (user != null) {
            int id = v.getId();
            // A new share item is built on every click, even for ids that never share.
            POShare shareItem = new POShare();
            if (id == R.id.sina_weibo) {
                // checkNetwork only shows a toast and closes the dialog when offline; it returns
                // nothing to this branch.
                checkNetwork();
                // 新浪微博。
                shareItem.setTitle(getShareText(id));
                addShareLink(shareItem);
                // Only this target marks the share as a picture share and sets a weibo end string
                // instead of a description.
                shareItem.setIssharePic(true);
                shareItem.setImg(user.getAvatar());
                shareItem.setWeiboEndStr(" ");
                ShareHelper.from(shareItem).shareToSina(context);
            } else if (id == R.id.weixin) {
                checkNetwork();
                // 微信好友
                shareItem.setTitle(getShareText(id));
                addShareLink(shareItem);
                shareItem.setImg(user.getAvatar());
                shareItem.setDesc("记录生活分享快乐");

                ShareHelper.from(shareItem).shareWeixinSession(context, 100, 100);
            } else if (id == R.id.weixin_friends) {
                checkNetwork();
                // 微信朋友
                shareItem.setTitle(getShareText(id));
                shareItem.setImg(user.getAvatar());
                addShareLink(shareItem);
                shareItem.setDesc("记录生活分享快乐");
                ShareHelper.from(shareItem).shareWeixinTimeline(context, 100, 100);
            } else if (id == R.id.qq) {
                checkNetwork();
                // QQ好友。
                shareItem.setTitle(getShareText(id));
                addShareLink(shareItem);

                shareItem.setImg(user.getAvatar());
                shareItem.setDesc("记录生活分享快乐");

                ShareHelper.from(shareItem).shareToQQ(context);
            } else if (id == R.id.cancel_button) {
                dialog.dismiss();
            } else if (id == R.id.qq_zone) {
                checkNetwork();
                // QQ空间。
                shareItem.setTitle(getShareText(id));
                addShareLink(shareItem);

                shareItem.setImg(user.getAvatar());
                shareItem.setDesc("记录生活分享快乐");

                ShareHelper.from(shareItem).shareToQzone(context);
            } else if (id == R.id.forward_button || id == R.id.video_delete
                    || id == R.id.home_video
                    || id == R.id.top_video
                    || id == R.id.downloadVideo) {
            } else if (id == R.id.tv_start_chat) {//去私聊
                // If the chat context is missing, the method returns before the final dismiss, so
                // the dialog stays open.
                if (RongContext.getInstance() == null) {
                    return;
                }
                // A private chat starts only when the user has a non-empty suid; the nickname is
                // passed as the chat title.
                if (user != null && StringUtils.isNotEmpty(user.getSuid())) {
                    RongIM.getInstance().startPrivateChat(context,
                            user.getSuid(), user.getNick());
                }
            } else if (id == R.id.cachevideo_download){

            }else {
                // A new listener is built on each click from the user's current suid and block
                // state, so the block or unblock choice follows the POUser as it is at click time.
                UserMenuListener um = new UserMenuListener();
                um.init(context, user.getSuid(), user.getBlacked());
                um.onClick(v);
            }

            // The null check lets a listener that was given a null dialog still handle clicks.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * A null or empty suid leaves the share item's link unset; otherwise the profile URL is set
     * and logged.
     */
    public void addShareLink(POShare share) {
        // 加分享链接
        if (StringUtils.isNotEmpty(user.getSuid())) {
            String url = UrlBuilder.personPageUrl(user.getSuid());
            share.setLink_url(url);
            Logger.e("jdoe", "个人页分享链接 = " + url);
        }
    }

    /**
     * 描述:获取分享文案
     */
    private String getShareText(int id) {
        // Uses the default text unless the app's red-money activity bean exists and is active, in
        // which case the activity text replaces it.
        String str = "@" + user.getNick() + "在INS等你，一起发现有趣的灵魂";
        RedMoneyActivityBean bean = BaseApp.getApp().getRedMoneyActivity();
        if (bean != null && bean.active) {
            str = "@" + user.getNick() + " 在INS等你一起参加#发视频瓜分百万#活动，快来快来";
        }
        return str;
    }

    /**
     * When offline, shows the no-network toast and dismisses the share dialog.
     */
    private void checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.no_net_message);
            dialog.dismiss();
        }
    }

}
