/*
 * Singleton that runs Weibo SSO authorization and checks phone login input before handing both off
 * to LoginService. authorize saves authType and starts SSO. The inner WeiboAuthCallback then
 * stores the token values in this manager's fields and calls loginWithWeibo with that saved
 * authType, so a second authorize before the first finishes replaces it. The static saveLoginUser
 * and syncWeiboAccount persist a logged-in user and are also called from other classes.
 */
package com.yixia.videoeditor.user.login.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.yixia.base.BaseApp;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.base.weibo.WeiboFriendsApi;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.share.ShareConfig;

public class SinaLoginManager {
    private static SinaLoginManager instance = null;

    //登陆类型
    public int loginType;

    //授权信息
    public AuthInfo authInfo;

    //access_token信息
    public Oauth2AccessToken accessToken;

    //负责授权登录的类
    public SsoHandler ssoHandler;

    private LoginService loginService = LoginService.getInstance();

    protected POUser user = new POUser();
    /**
     * Written by authorize and read later by WeiboAuthCallback when it starts the server login.
     */
    protected int authType;
    private String token;
    private String refreshToken;
    private long expireTime;

    /**
     * The context argument is not used.
     */
    public static SinaLoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SinaLoginManager.class) {
                if (instance == null) {
                    instance = new SinaLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empty; nothing needs to be called before authorize or loginWithPhone.
     */
    public void init(Context context) {

    }

    private SinaLoginManager() {
    }

    public void authorize(final LoginCallback callback, int authType) {
        // loginType is set to 1 only for authType 0, and loginWithPhone sets it to 4; in this file
        // it is only written.
        if (authType == 0) { // 显式登陆
            this.loginType = 1;
        }

        // callback must be an Activity: it is cast to Context here and to Activity below, and a
        // failed cast throws before any toast appears.
        if (!NetworkUtils.isNetworkAvailable((Context) callback)) {
            callback.showToast(R.string.networkerror);
            return;
        }

        try {
            this.authType = authType;
            // AuthInfo is built once and reused; a new SsoHandler is made for each authorize call.
            if (authInfo == null) {
                authInfo = new AuthInfo((Context) callback, ShareConfig.weiboAppId, "http://www.videoapp.example", "follow_app_official_microblog");
            }
            ssoHandler = new SsoHandler((Activity) callback, authInfo);
            ssoHandler.authorize(new WeiboAuthCallback(callback));
        } catch (Exception e) {
            Logger.e("AuthDialogListener e:" + e.getMessage());
        }
    }

    /**
     * Same order of checks as PhoneInfoValidator, without the captcha. A 5-character password gets
     * the length toast, and "12" as the phone fails the format check.
     */
    public void loginWithPhone(LoginCredentials credentials, LoginCallback callback) {
        this.loginType = 4;

        if (!NetworkUtils.isNetworkAvailable(BaseApp.getApp())) {
            callback.showToast(R.string.networkerror);
        } else if (credentials.getPhone().length() == 0) {
            callback.showToast(R.string.phone_number_empty_text);
        } else if (!LoginHelper.getInstance().isValidPhone(credentials.getPhone())) {
            callback.showToast(R.string.phone_number_error_text);
        } else if (StringUtils.isEmpty(credentials.getPassword())) {
            callback.showToast(R.string.password_error);
        } else if (credentials.getPassword().length() < 6 || credentials.getPassword().length() > 20){
            callback.showToast(R.string.password_length_error);
        } else {
            loginService.loginWithPhone(credentials.getPhone(), credentials.getPassword(), callback);
        }
    }

    public static void saveLoginUser(POUser user1) {
        // Any exception is ignored, including the one thrown when the user has no Weibo info, so
        // the user is still stored.
        try {
            AccessTokenKeeper.save(new Oauth2AccessToken(user1.getSinaWeibo().getWeiboToken(), String.valueOf(user1.getSinaWeibo().getExpireTime())));
        } catch (Exception e) {

        }
        // Sets the current user, saves it and fires the login event before starting the Weibo
        // sync.
        UserManager.getInstance().setCurrentUser(user1);
        UserManager.getInstance().saveUser(user1);
        UserManager.getInstance().onUserLogin(user1);
        syncWeiboAccount(user1);
    }

    /**
     * Same checks and fetch as LoginService.syncWeibo.
     */
    public static void syncWeiboAccount(POUser user) {
        if (user != null) {
            if (user.getSinaWeibo() != null
                    && StringUtils.isNotEmpty(user.getSinaWeibo().getWeiboId())
                    && StringUtils.isNotEmpty(user.getSinaWeibo().getWeiboToken())) {

                ApiFactory.createClient()
                        .create(WeiboFriendsApi.class)
                        .fetchWeiboFriends(user.getSinaWeibo().getWeiboId(), user.getSinaWeibo().getWeiboToken())
                        .enqueue(new SimpleApiCall<String>() {

                            @Override
                            public void onComplete(String s) throws Exception {
                                Logger.e("lisi", "异步同步微博成功");
                            }
                        });
            } else {
                Logger.e("lisi", "微博信息缺失 ---- 异步同步微博失败");
            }
        }
    }

    /**
     * Inner class, so it writes the enclosing manager's token fields and reads its authType.
     */
    class WeiboAuthCallback implements WeiboAuthListener {

        private LoginCallback callback;

        public WeiboAuthCallback(LoginCallback callback) {
            this.callback = callback;
        }

        /**
         * 执行 Auth 授权动作成功，并返回用户凭证 {@link Oauth2AccessToken}
         * @param values 返回的授权结果，解析为用户的 Token 信息
         */
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            // An invalid session reports a failure message, with any returned "code" value
            // appended.
            if (accessToken.isSessionValid()) {
                String uid = accessToken.getUid();
                token = accessToken.getToken();
                refreshToken = accessToken.getRefreshToken();
                expireTime = accessToken.getExpiresTime();
                accessToken.getUid();
                if (StringUtils.isEmpty(token)) {
                    callback.showToast(R.string.weibo_login_error);
                } else {
                    // Check expires time
                    try {
                        // A non-positive expiry time is treated as a failed login.
                        if (expireTime <= 0) {
                            callback.showToast(R.string.weibo_login_error);
                            return;
                        }
                    } catch (Exception e) {
                        callback.showToast(R.string.weibo_login_error);
                        return;
                    }

                    // The token is saved before the server login. The expiry is passed in seconds,
                    // for example 3600000 ms becomes "3600".
                    AccessTokenKeeper.save(accessToken);
                    loginService.loginWithWeibo(uid, authType, token, refreshToken, String.valueOf(accessToken.getExpiresTime() / 1000), callback);
                }
            } else {
                String code = values.getString("code");
                String message = BaseApp.getApp().getString(R.string.weibo_login_error);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                callback.onFailureMessage(message);
            }

        }

        @Override
        public void onCancel() {
            // A cancel and an SDK exception both report -1; an exception also shows a toast.
            callback.onFailure(-1);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            callback.onFailure(-1);
            callback.showToast(R.string.sns_weibo_authorize_error);
        }
    }
}
