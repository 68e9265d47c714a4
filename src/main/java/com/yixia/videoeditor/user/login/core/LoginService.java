/*
 * Singleton that sends phone-and-password and Weibo-token logins through LoginApi and reports
 * progress to an optional LoginCallback. Each login enqueues a call whose success path calls
 * onLoginEnd first, then stores the user through SinaLoginManager.saveLoginUser, then calls
 * onLoginSuccess. On the Weibo path, a non-zero authType instead binds the Weibo account to the
 * current user and then calls syncWeibo. Failures report onLoginEnd, then onFailure(0), then the
 * server message when there is one.
 */
package com.yixia.videoeditor.user.login.core;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.net.request2.RequestUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.MD5Util;
import com.yixia.base.utils.StringUtils;
import com.yixia.base.weibo.WeiboFriendsApi;
import com.yixia.bean.user.POUser;
import com.yixia.videoeditor.user.login.api.LoginApi;

import java.util.HashMap;

public class LoginService {
    private static LoginService instance;

    public static LoginService getInstance() {
        if (instance == null) {
            synchronized (LoginService.class) {
                if (instance == null) {
                    instance = new LoginService();
                }
            }
        }
        return instance;
    }

    private LoginService() {
    }

    /**
     * Created by the field initializer, so the single instance builds one client and reuses it.
     */
    private LoginApi loginApi = ApiFactory.createClient().create(LoginApi.class);

    /**
     * callback may be null, so every use of it is guarded.
     */
    public void loginWithPhone(String phone, String password, final LoginCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("type", "md5");
        // The password leaves only as an MD5 digest, with type set to "md5" alongside it.
        params.put("pwd", MD5Util.getMD5(password));
        // A millisecond timestamp, taken when the request is built.
        params.put("timestamp", System.currentTimeMillis());
        params.put("unique_id", RequestUtils.getDeviceUuid().toString());
        params.put("othertype", "0");

        loginApi.loginByPhone(params).enqueue(new SimpleApiCall<POUser>() {
            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onLoginStart();
                }
            }

            @Override
            public void onComplete(POUser user1) throws Exception {
                if (callback != null) {
                    callback.onLoginEnd();
                }
                if (user1.getSinaWeibo() != null) {
                    // saveLoginUser repeats this token save in its own try block.
                    AccessTokenKeeper.save(new Oauth2AccessToken(user1.getSinaWeibo().getWeiboToken(), String.valueOf(user1.getSinaWeibo().getExpireTime())));
                }
                SinaLoginManager.saveLoginUser(user1);
                if (callback != null) {
                    callback.onLoginSuccess(user1);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                if (callback != null) {
                    callback.onLoginEnd();
                }
                if (callback != null) {
                    callback.onFailure(0);
                }
                // A message is forwarded only when the throwable is an ApiException with a
                // non-empty getMsg(); other errors produce only onFailure(0).
                if (throwable != null
                        && throwable instanceof ApiException
                        && StringUtils.isNotEmpty(((ApiException) throwable).getMsg())) {
                    if (callback != null) {
                        callback.onFailureMessage(((ApiException) throwable).getMsg());
                    }
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
            }
        });
    }

    /**
     * The request carries weibo_token only when token is non-empty; weiboUid is used only as a
     * fallback id on the bind path.
     */
    public void loginWithWeibo(final String weiboUid, final int authType, String token, String refreshToken, String expires_in, final LoginCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        if (StringUtils.isNotEmpty(token)) {
            params.put("weibo_token", token);
        }

        loginApi.loginByWeibo(params).enqueue(new SimpleApiCall<POUser>() {
            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onLoginStart();
                }
            }

            @Override
            public void onComplete(POUser user1) throws Exception {
                if (callback != null) {
                    callback.onLoginEnd();
                }
                if (user1.getSinaWeibo() != null) {
                    AccessTokenKeeper.save(new Oauth2AccessToken(user1.getSinaWeibo().getWeiboToken(), String.valueOf(user1.getSinaWeibo().getExpireTime())));
                }
                // authType 0 logs in as that Weibo user; any other value binds the Weibo account
                // to the user who is already logged in.
                if (authType == 0) { // 显式登陆
                    SinaLoginManager.saveLoginUser(user1);
                    if (callback != null) {
                        callback.onLoginSuccess(user1);
                    }
                } else { // 绑定
                    POUser user = UserManager.getInstance().getCurrentUser();
                    // If there is no current user, or the response has no Weibo info, the bind
                    // does nothing and no callback is fired.
                    if (user != null && user1.getSinaWeibo() != null) {
                        user.setBindSinaWeibo(1);
                        user.setSinaWeibo(user1.getSinaWeibo());
                        // When the server returns an empty Weibo id, the uid from authorization is
                        // filled in, so that syncWeibo has an id to send.
                        if(!StringUtils.isNotEmpty(user1.getSinaWeibo().getWeiboId())) {
                            user.getSinaWeibo().setWeiboId(weiboUid);
                        }
                        // The merged user is updated in memory, then saved.
                        UserManager.getInstance().updateUser(user);
                        UserManager.getInstance().saveUser(user);

                        if (callback != null) {
                            // Receives the server's user object, not the merged current user.
                            callback.onBindSuccess(0x01, user1);
                        }

                        // Syncs with the merged user, which now carries the Weibo token and id.
                        syncWeibo(user);
                    }
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                if (callback != null) {
                    callback.onLoginEnd();
                }
                if (callback != null) {
                    callback.onFailure(0);
                }
                if (throwable != null
                        && throwable instanceof ApiException
                        && StringUtils.isNotEmpty(((ApiException) throwable).getMsg())) {
                    if (callback != null) {
                        callback.onFailureMessage(((ApiException) throwable).getMsg());
                    }
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
            }
        });

    }

    /**
     * Starts a fetch of Weibo friends only when the user has Weibo info with both an id and a
     * token, and does not wait for it. Only success is logged.
     */
    public void syncWeibo(POUser user) {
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
}
