/*
 * Lazily created singleton, bound to the application context, that sends QQ and Qzone shares
 * through the shared Tencent handle in ShareSdkHolder and acts as their IUiListener. The outcome
 * reaches onComplete, onError or onCancel only after the hosting activity forwards its result
 * through handleActivityResult. Completion reports the shared UpMediaShareBean and notifies the
 * registered UserSettings listener. WxCallBackActivity also uses this instance to clear the
 * loading flag and to notify the same listener.
 */
package com.yixia.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.BaseApp;
import com.yixia.base.utils.Logger;
import com.yixia.bean.feed.base.UpMediaShareBean;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;

/**
 * @file QqShareManager.java
 * @brief qq 分享 管理者
 */
public class QqShareManager implements IUiListener {

    private static QqShareManager instance;

    private Context context;

    private UserSettings resultListener;

    /**
     * WxCallBackActivity sets this to false after every WeChat response; this class only exposes
     * it.
     */
    private boolean loading;

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public static QqShareManager getInstance() {
        if (instance == null) {
            synchronized (QqShareManager.class) {
                if (instance == null) {
                    // Built with the application context, so the singleton holds no activity.
                    instance = new QqShareManager(BaseApp.getInstance());
                }
            }
        }
        return instance;
    }


    private QqShareManager(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Object object) {
        //分享成功
        reportStatus(0);
        notifyResultListener();
    }

    @Override
    public void onError(UiError uiError) {
        reportStatus(0);
        Logger.e("uiError:" + uiError.errorMessage);
    }

    @Override
    public void onCancel() {

        // A cancel is only logged, with no report and no listener notification.
        Logger.e("onCancel:");
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the QQ result data to the SDK with this instance as listener, so the callbacks
        // above receive the outcome.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);

    }

    public void shareToQq(Bundle params, Activity activity) {

        try {
            // Exceptions, such as a null qqApi, are only logged, so the caller gets no failure
            // signal; shareToQzone has no such guard.
            ShareSdkHolder.qqApi.shareToQQ(activity, params, this);
        } catch (Exception e) {
            Logger.e("shareQQ e:" + e.getMessage());
        }

    }

    public void shareToQzone(Bundle params, Activity activity) {
        ShareSdkHolder.qqApi.shareToQzone(activity, params, this);
    }

    public void setResultListener(UserSettings resultListener) {
        this.resultListener = resultListener;
    }

    public void notifyResultListener() {
        if (resultListener != null) {
            resultListener.setShare(DeliverConstants.SendMode.timing);

        }
    }

    /**
     * QQ分享
     *
     * @param status 0:成功；1：失败
     */
    private void reportStatus(int status) {
        // Any source other than -1 gets the status stamped on the shared bean, which is then
        // handed to DeliverStatistics.mediaShare.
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
