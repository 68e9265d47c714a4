/*
 * Detects when QQ single sign-on is unavailable and reports it. canHandle returns true when the
 * Tencent client says the activity cannot use SSO login. convert shows a long toast and fails the
 * callback. The listener passes through unchanged.
 */
package com.yixia.videoeditor.user.login.chain.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.widget.toast.ToastUtils;

/**
 * qq未安装检查处理器
 */
public class QqInstallCheckHandler extends AbstractHandler {

    private Activity activity;
    private SimpleApiCall<POUser> callback;
    private final Tencent tencent;

    public QqInstallCheckHandler(Tencent tencent, Activity activity) {
        this.activity = activity;
        this.tencent = tencent;
    }

    public void setCallback(SimpleApiCall<POUser> callback) {
        this.callback = callback;
    }

    @Override
    public boolean canHandle(Object param) {
        return isQqUnavailable((IUiListener) param);
    }

    @Override
    public Object convert(Object param) {
        return handleQqMissing((IUiListener) param);
    }

    /**
     * 验证QQ是否可用
     *
     * @return
     */
    public boolean isQqUnavailable(IUiListener listener) {
        // With a null activity the SSO check is skipped and QQ counts as available.
        if (activity != null && !tencent.isSupportSSOLogin(activity)) {
            return true;
        }
        return false;
    }

    /**
     * 处理qq未安装
     *
     * @param listener
     * @return
     */
    public IUiListener handleQqMissing(IUiListener listener) {
        ToastUtils.showLong(R.string.install_qq_hint);
        if (callback != null) {
            // The failure carries status -111, the same status WechatAvailabilityChecker uses;
            // with no callback only the toast is shown.
            ApiException exception = new ApiException("未安装手机QQ");
            exception.setStatus(-111);
            callback.onFailed(exception);
        }
        return listener;
    }


}
