/*
 * Checks whether WeChat login can proceed, and canHandle returns true when it cannot. It tests the
 * network, then that WeChat is installed, then that it supports the API, and stops at the first
 * failure. That failure is reported to the callback as an ApiException with status -111. convert
 * does nothing and returns null.
 */
package com.yixia.videoeditor.user.login.chain.wechat;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.yixia.base.chain.AbstractHandler;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.widget.toast.ToastUtils;

/**
 * 微信可用性检测处理器
 */
public class WechatAvailabilityChecker extends AbstractHandler {

    private IWXAPI wxApi;
    private Context context;
    private SimpleApiCall<POUser> callback;

    public WechatAvailabilityChecker(IWXAPI wxApi , Context context) {
        this.wxApi = wxApi;
        this.context = context;
    }

    public void setCallback(SimpleApiCall<POUser> callback) {
        this.callback = callback;
    }

    @Override
    public boolean canHandle(Object param) {
        boolean cannotHandle = false;
        // Being offline only fails the callback; unlike the two WeChat checks below, it shows no
        // toast.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                ApiException exception = new ApiException("网络连接不可用");
                exception.setStatus(-111);
                callback.onFailed(exception);
            }
            cannotHandle = true;
        }
        // 检查是否已经安装微信
        else if( wxApi != null && !wxApi.isWXAppInstalled()) {
            if (callback != null) {
                ApiException exception = new ApiException("为安装微信");
                exception.setStatus(-111);
                callback.onFailed(exception);
            }
            cannotHandle = true;
            // The toast follows the callback, so the callback hears of the failure first.
            ToastUtils.showShort(R.string.sns_weixin_uninstall);
        }
        // 检查微信是否支持API
        else if(  wxApi != null && !wxApi.isWXAppSupportAPI()) {
            if (callback != null) {
                ApiException exception = new ApiException("微信版本过低");
                exception.setStatus(-111);
                callback.onFailed(exception);
            }
            cannotHandle = true;
            ToastUtils.showShort(R.string.sns_weixin_version_low);
        }else{

            // This branch is also reached when wxApi is null, because both WeChat checks need it,
            // so a null API counts as available once the network is up.
            cannotHandle = false;
        }
        return cannotHandle;
    }

    @Override
    public Object convert(Object param) {
        return null;
    }
}
