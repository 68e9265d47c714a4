/*
 * Runs QQ login as a chain: an install check first, then the handler that starts Tencent's login,
 * both given the same listener. When QQ answers, the openid, access token and expiry are sent to
 * loginByQq, and the resulting user goes to the callback stored by startLogin. QQ errors and
 * cancels go straight to that callback. getListener hands out the same listener object the chain
 * uses.
 */
package com.yixia.videoeditor.user.login.core.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.user.POUser;
import com.yixia.share.ShareConfig;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.qq.QqInstallCheckHandler;
import com.yixia.videoeditor.user.login.chain.qq.QqLoginHandler;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * QQ login: QQ's answer (openid, access_token) is exchanged for a user through loginByQq; a cancel
 * fails with status -111.
 */
public class QqLoginHelper {

    private final LoginApi loginApi;
    private final QqInstallCheckHandler chain;
    /**
     * Set by startLogin; while it is null, the listener drops every answer it gets.
     */
    private SimpleApiCall<POUser> loginCallback;
    private ApiCall2<POUser> loginRequest;

    private final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject answer = (JSONObject) response;
            HashMap<String, String> params = new HashMap<>();
            // optString returns an empty string for a missing key, so every parameter is present
            // even when QQ leaves one out.
            params.put("openid", answer.optString("openid"));
            params.put("access_token", answer.optString("access_token"));
            params.put("expires_in", answer.optString("expires_in"));
            // A login request still running from an earlier answer is cancelled, so only the
            // newest answer can reach the callback.
            if (loginRequest != null) {
                loginRequest.cancel();
            }
            if (loginCallback != null) {
                loginRequest = loginApi.loginByQq(params);
                loginRequest.execute(loginCallback);
            }
        }

        @Override
        public void onError(UiError error) {
            if (loginCallback != null) {
                loginCallback.onFailed(new ApiException(error.errorMessage));
            }
        }

        @Override
        public void onCancel() {
            if (loginCallback != null) {
                ApiException e = new ApiException("QQ登录取消");
                // The status -111 lets the callback tell a user's cancel apart from other
                // failures, which carry only a message.
                e.setStatus(-111);
                loginCallback.onFailed(e);
            }
        }
    };

    public QqLoginHelper(LoginApi loginApi, Activity activity) {
        this.loginApi = loginApi;
        // One Tencent instance, made with the app's QQ id, is shared by both steps of the chain.
        Tencent tencent = Tencent.createInstance(ShareConfig.qqAppId, activity);
        chain = new QqInstallCheckHandler(tencent, activity);
        chain.setNext(new QqLoginHandler(tencent, activity));
    }

    public void startLogin(SimpleApiCall<POUser> callback) {
        this.loginCallback = callback;
        // The chain receives the same callback as the listener, so one caller gets every outcome
        // of this login.
        chain.setCallback(callback);
        chain.handle(listener);
    }

    public IUiListener getListener() {
        return listener;
    }
}
