/*
 * Handles clicks in a share dialog. setup stores the context, dialog and share model, and onClick
 * picks a channel from the clicked view's id, hands the model to the share library's ShareHelper,
 * then closes the dialog.
 */
package com.yixia.web.share;

import android.content.Context;
import android.view.View;

import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.share.POShare;
import com.yixia.bridge.permission.PermissionChecker;
import com.yixia.video.videoeditor.view.ShareDialog;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.web.R;
import com.yixia.widget.toast.ToastUtils;

/**
 *  分享dialog的helper
 */
public class ShareHelper implements View.OnClickListener {
    /**
     * 分享需要的数据model
     */
    private POShare share;
    /**
     * 分享dialog
     */
    private ShareDialog dialog;
    /**
     * 调用view的上下文
     */
    private Context context;

    /**
     * Public so another checker can be set; only the sina_weibo branch consults it, and a false
     * result skips that share.
     */
    public PermissionChecker loginChecker = LoginHelper.getInstance();

    String personalUrlFormat = "http://in.videoapp.example/personal/index/%1$s.htm";

    public void setup(Context context, ShareDialog dialog, POShare share) {
        this.context = context;
        this.dialog = dialog;
        this.share = share;
    }

    /**
     * Does nothing when no model is set, and does not even close the dialog; setup must run first
     * so that context and dialog are in place.
     */
    @Override
    public void onClick(View v) {
        if(share != null) {
            int id = v.getId();
            if (id == R.id.sina_weibo) {
                if(loginChecker.checkPermission(context)) {
                    checkNetwork();
                    // These setters change the stored model itself, so later shares from the same
                    // model keep the picture flag and the end string.
                    share.setIssharePic(true);
                    share.setWeiboEndStr(" ");
                    com.yixia.share.ShareHelper.from(share).shareToSina(context);
                }
            } else if (id == R.id.weixin) {
                checkNetwork();
                com.yixia.share.ShareHelper.from(share).shareWeixinSession(context, 100, 100);
            } else if (id == R.id.weixin_friends) {
                checkNetwork();
                com.yixia.share.ShareHelper.from(share).shareWeixinTimeline(context, 100, 100);
            } else if (id == R.id.qq) {
                checkNetwork();
                com.yixia.share.ShareHelper.from(share).shareToQQ(context);
            } else if (id == R.id.cancel_button) {
                dialog.dismiss();
            } else if (id == R.id.qq_zone) {
                checkNetwork();
                com.yixia.share.ShareHelper.from(share).shareToQzone(context);
            }

            // Runs for every id, matched or not, so any click routed here closes the dialog.
            if(dialog != null)
                dialog.dismiss();
        }
    }

    /**
     * When offline, shows the no-network toast and closes the dialog, so dialog must be non-null
     * here.
     */
    private void checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, R.string.no_net_message);
            dialog.dismiss();
        }
    }
}
