/*
 * Starts WeChat authorization through a chain of WechatAvailabilityChecker then
 * WechatLoginHandler, both sharing one IWXAPI, and finishes the login when a broadcast reports the
 * result. The host registers getReceiver() with getIntentFilter(). Status 1 sends the returned
 * code to loginByWechat, and status -1 fails the callback as a cancellation. startLogin must come
 * before the broadcast: with no callback stored, status 1 sends nothing.
 */
package com.yixia.videoeditor.user.login.core.weixin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.net.exception.ApiException;
import com.yixia.bean.user.POUser;
import com.yixia.share.ShareConfig;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.wechat.WechatAvailabilityChecker;
import com.yixia.videoeditor.user.login.chain.wechat.WechatLoginHandler;
import com.yixia.videoeditor.user.login.core.WeiXinloginReceiver;

import java.util.HashMap;

public class WeixinLogin {

    private Activity activity;
    private final IWXAPI wxApi;
    private final WechatAvailabilityChecker wxChain;
    private LoginApi loginApi;
    private ApiCall2<POUser> loginRequest;
    private SimpleApiCall<POUser> loginCallback;

    public WeixinLogin(LoginApi loginApi, Activity activity) {
        this.loginApi = loginApi;
        this.activity = activity;
        // One API instance, built from ShareConfig.weixinAppId, is shared by both links of the
        // chain.
        wxApi = WXAPIFactory.createWXAPI(activity, ShareConfig.weixinAppId);
        wxChain = new WechatAvailabilityChecker(wxApi, activity);
        WechatLoginHandler wxHandler = new WechatLoginHandler(wxApi);
        wxChain.setNext(wxHandler);
    }

    public BroadcastReceiver getReceiver() {
        return statusReceiver;
    }

    private WeiXinloginReceiver statusReceiver = new WeiXinloginReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions are ignored; a missing "status" extra reads as 0 and falls to the
            // default branch.
            if ("com.yixia.videoeditor.broadcast.activity.login.weixin".equals(action)) {
                int status = intent.getIntExtra("status", 0);
                switch (status) {
                    // 授权成功，用返回的 code 登录
                    case 1:
                        // Cancels any earlier request so only the latest code is exchanged.
                        if (loginRequest != null) {
                            loginRequest.cancel();
                        }
                        HashMap<String, String> annotations = new HashMap<String, String>();
                        annotations.put("code", intent.getStringExtra("code"));
                        // Without both loginApi and a stored callback, the received code is
                        // dropped.
                        if (loginApi != null && loginCallback != null) {
                            loginRequest = loginApi.loginByWechat(annotations);
                            loginRequest.execute(loginCallback);
                        }
                        break;
                    // 用户取消授权
                    case -1:
                        if (loginCallback != null) {
                            ApiException e = new ApiException("微信登录取消");
                            // Status -111 marks this failure as a user cancellation rather than a
                            // request error.
                            e.setStatus(-111);
                            loginCallback.onFailed(e);
                        }
                        break;

                    default:
                        break;
                }
            }

        }
    };

    public void startLogin(SimpleApiCall<POUser> loginCallback) {
        this.loginCallback = loginCallback;
        // The chain gets the same callback that the broadcast branches use.
        wxChain.setCallback(loginCallback);
        wxChain.handle(null);

    }

    public IntentFilter getIntentFilter() {
        return statusReceiver.getIntentFilter();
    }

}
