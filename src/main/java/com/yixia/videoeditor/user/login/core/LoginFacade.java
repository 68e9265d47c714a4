/*
 * Forms a single shared entry point that forwards Weibo authorization and phone login to the
 * SinaLoginManager singleton. It is created lazily on first access and holds that manager for its
 * whole lifetime.
 */
package com.yixia.videoeditor.user.login.core;

import android.content.Context;

public class LoginFacade {
    private static LoginFacade instance;

    private SinaLoginManager weiboManager;

    /**
     * The context argument is not used when the instance is created.
     */
    public static LoginFacade getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginFacade.class) {
                if (instance == null) {
                    instance = new LoginFacade();
                }
            }
        }
        return instance;
    }

    private LoginFacade() {
        // Passes null because SinaLoginManager.getInstance does not use its context.
        this.weiboManager = SinaLoginManager.getInstance(null);
    }

    /**
     * Forwards to SinaLoginManager.init, whose body is empty.
     */
    public void init(Context context) {
        this.weiboManager.init(context);
    }

    /**
     * 授权
     *
     * @param callback
     * @param authType
     */
    public void authorize(LoginCallback callback, int authType) {
        // callback must be an Activity, because SinaLoginManager casts it to both Context and
        // Activity.
        weiboManager.authorize(callback, authType);
    }

    /**
     * 使用手机和密码登陆
     * @param credentials
     * @param callback
     */
    public void loginWithPhone(LoginCredentials credentials, LoginCallback callback) {
        weiboManager.loginWithPhone(credentials, callback);
    }
}
