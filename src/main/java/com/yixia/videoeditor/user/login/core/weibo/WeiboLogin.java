/*
 * Runs Weibo single sign-on through a two-link handler chain and, once the SDK reports a valid
 * session, trades its token for an app user through loginApi. The constructor links a
 * NetworkChecker to a WeiboLoginHandler, which receives authListener and supplies the SsoHandler.
 * startLogin stores the callback and starts the chain. authListener checks the token and its
 * expiry, saves it with AccessTokenKeeper, cancels any earlier request and runs loginByWeibo.
 * startLogin must run before authorization completes, because onComplete hands the stored
 * loginCallback to execute.
 */
package com.yixia.videoeditor.user.login.core.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.chain.weibo.NetworkChecker;
import com.yixia.videoeditor.user.login.chain.weibo.WeiboLoginHandler;
import com.yixia.videoeditor.user.login.core.SinaBindListener;
import com.yixia.videoeditor.user.login.core.AccessTokenKeeper;
import com.yixia.widget.toast.ToastUtils;

import java.util.HashMap;

public class WeiboLogin {

    private Activity activity;
    private final NetworkChecker ssoChain;
    private SsoHandler ssoHandler;
    private LoginApi loginApi;
    private int loginType;
    private SimpleApiCall<POUser> loginCallback;
    private ApiCall2<POUser> loginRequest;

    /**
     * Overwritten on every valid authorization; each one that reaches the network request also
     * saves the token with AccessTokenKeeper.
     */
    private String token;
    private Oauth2AccessToken accessToken;
    private String refreshToken;
    private long expiresTime;
    private WeiboAuthListener authListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle bundle) {

            accessToken = Oauth2AccessToken.parseAccessToken(bundle);
            if (accessToken.isSessionValid()) {
                String weiboUid = accessToken.getUid();
                token = accessToken.getToken();
                refreshToken = accessToken.getRefreshToken();
                expiresTime = accessToken.getExpiresTime();
                weiboUid = accessToken.getUid();
                //微博登录返回空处理
                if (StringUtils.isEmpty(token)) {
                    ToastUtils.show(R.string.weibo_login_error);
                    return;
                }
                try {
                    // A zero or negative expiry counts as a failed login, so nothing is saved and
                    // no request is sent.
                    if (expiresTime <= 0) {
                        ToastUtils.show(R.string.weibo_login_error);
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.show(R.string.weibo_login_error);
                    return;
                }
                // Saved only after both the token and the expiry checks pass.
                AccessTokenKeeper.save(accessToken);
                HashMap<String, String> annotations = new HashMap<String, String>();
                if (StringUtils.isNotEmpty(token)) {
                    annotations.put("weibo_token", token);
                }
                // Cancelling the earlier request leaves only the latest login in flight if
                // authorization completes twice.
                if (loginRequest != null) {
                    loginRequest.cancel();
                }
                loginRequest = loginApi.loginByWeibo(annotations);
                // A SinaBindListener also gets the Weibo uid before the request runs.
                if (loginCallback instanceof SinaBindListener)
                    ((SinaBindListener) loginCallback).setWeiboId(weiboUid);
                loginRequest.execute(loginCallback);

            } else {
                // 授权无效时，附带返回的 code 提示
                String code = bundle.getString("code");
                // An invalid session appends the SDK's "code" value to the error text when one is
                // present.
                String message = activity.getString(R.string.weibo_login_error);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ToastUtils.show(message);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtils.show(R.string.sns_weibo_authorize_error);
        }

        @Override
        public void onCancel() {
        }
    };

    public WeiboLogin(LoginApi loginApi, Activity activity) {
        this.loginApi = loginApi;
        this.activity = activity;
        // 初始化责任链
        ssoChain = new NetworkChecker(activity);
        // The handler receives authListener, so SDK results come back into this class; its
        // SsoHandler is kept for getSsoHandler.
        WeiboLoginHandler handler = new WeiboLoginHandler(authListener, activity);
        ssoChain.setNext(handler);
        ssoHandler = handler.getSsoHandler();
    }

    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    public void startLogin(int loginType, SimpleApiCall<POUser> loginCallback) {
        this.loginType = loginType;
        this.loginCallback = loginCallback;
        // The chain starts at the network checker, which comes before the Weibo handler.
        ssoChain.handle(null);
    }

}
