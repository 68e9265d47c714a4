/*
 * Activity that the WeChat SDK opens to deliver results; it passes each intent to handleIntent so
 * that onReq or onResp runs on this instance. onResp handles two kinds of response. Share results
 * report the shared UpMediaShareBean, show a toast and notify both the ShareListenerHolder
 * callback and QqShareManager's result listener. Login results are rebroadcast within this
 * package. Every response, whatever its type or outcome, clears QqShareManager's loading flag and
 * finishes the activity.
 */
package com.yixia.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.mp_business.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.Logger;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.widget.toast.ToastUtils;
import com.yixia.videoeditor.user.login.core.WeiXinloginReceiver;

/**
 * @file WxCallBackActivity.java
 * @brief 微信应用callback处理
 */
public class WxCallBackActivity extends BaseActivity implements
        View.OnClickListener, IWXAPIEventHandler {
    /**
     * Set to true in onCreate; this class never sets it back to false.
     */
    public static boolean created = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        try {
            // Creates and registers the shared handle only when none exists, so a result can be
            // handled even if this activity starts first.
            if (ShareSdkHolder.wxApi == null) {
                ShareSdkHolder.wxApi = WXAPIFactory.createWXAPI(this, ShareConfig.weixinAppId);
                ShareSdkHolder.wxApi.registerApp(ShareConfig.weixinAppId);
            }
            // Any exception from creating the handle or from handleIntent is only printed.
            ShareSdkHolder.wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it; this relies on wxApi having been
        // set in onCreate.
        setIntent(intent);
        ShareSdkHolder.wxApi.handleIntent(intent, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result closes this activity before the base handling runs.
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void onClick(View v) {
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        try {
            // For share results, ERR_OK counts as success and every other code as failure.
            if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        try {
                            // If the bean's source is -1 this only resets the bean; status is set
                            // to 0 a few lines below in either case.
                            reportShareStatus(0);
                            // 分享成功
                            ToastUtils.show(this, getString(R.string.share_operation_success));
                            // The callback is fetched from the holder again for the call; a null
                            // callback is skipped.
                            if (ShareListenerHolder.getInstance().getShareCallback() != null) {
                                ShareListenerHolder.getInstance().getShareCallback().onSuccess("");
                            }
                        } catch (Exception e) {
                            Logger.e(e);
                        }
                        // This runs even if the toast or the callback threw, because those steps
                        // sit inside the inner try.
                        UpMediaShareBean.getInstance().status = 0;
                        // The QQ manager's listener is notified for WeChat share successes too.
                        QqShareManager.getInstance().notifyResultListener();
                        break;
                    default:
                        // 用户取消时不上报失败
                        if (resp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                            reportShareStatus(1);
                        }
                        // The failure callback fires for a cancel as well; only the report is
                        // skipped.
                        if (ShareListenerHolder.getInstance().getShareCallback() != null) {
                            ShareListenerHolder.getInstance().getShareCallback().onFailure();
                        }
                        break;
                }
            } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:// 登陆成功,取到返回值authcode code
                        // Sent only to this package, under the receivers' permission. Status 1
                        // carries the auth code, and status -1 carries no code.
                        sendBroadcast(new Intent("com.yixia.videoeditor.broadcast.activity.login.weixin")
                                .setPackage(getPackageName())
                                .putExtra("code", ((SendAuth.Resp) resp).code)
                                .putExtra("status", 1), WeiXinloginReceiver.PERMISSION);
                        break;
                    default:
                        // Every login outcome other than ERR_OK, a cancel included, takes this
                        // path.
                        sendBroadcast(new Intent("com.yixia.videoeditor.broadcast.activity.login.weixin")
                                .setPackage(getPackageName())
                                .putExtra("status", -1), WeiXinloginReceiver.PERMISSION);
                        break;
                }
            }
        } finally {
            // Placed in finally so the flag clears and the activity closes even if handling
            // throws; other response types reach only this step.
            QqShareManager.getInstance().setLoading(false);
            finish();
        }
    }

    private void reportShareStatus(int status) {
        // Same rules as QqShareManager.reportStatus: a source of -1 only resets the bean,
        // otherwise the status is stamped and reported, with 0 for success and 1 for failure.
        UpMediaShareBean bean = UpMediaShareBean.getInstance();
        // 来源未定义时只重置
        if (bean.source == -1) {
            bean.reSet();
        } else {
            bean.status = status;
            DeliverStatistics.getInstance().mediaShare(bean);
        }
    }
}
