/*
 * Runs Weibo SSO authorization with the listener given at construction. The constructor builds the
 * AuthInfo from the shared Weibo app id, a fixed redirect URL and a scope, then builds the
 * SsoHandler from it, so one handler serves every convert call.
 */
package com.yixia.videoeditor.user.login.chain.weibo;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.yixia.base.chain.AbstractHandler;
import com.yixia.share.ShareConfig;

/**
 * 微博登录处理器
 */
public class WeiboLoginHandler extends AbstractHandler {

    private final Activity activity;
    private final AuthInfo authInfo;
    private final SsoHandler ssoHandler;
    private WeiboAuthListener listener;

    public WeiboLoginHandler(WeiboAuthListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
        authInfo = new AuthInfo(activity, ShareConfig.weiboAppId, "http://www.app.example", "follow_app_official_microblog");
        ssoHandler = new SsoHandler(activity, authInfo);
    }

    /**
     * 返回微博登录使用的Handler
     *
     * @return
     */
    public SsoHandler getSsoHandler() {
        // Returns the same SsoHandler that convert authorizes with.
        return ssoHandler;
    }

    @Override
    public boolean canHandle(Object param) {
        return true;
    }

    @Override
    public Object convert(Object param) {
        // Exceptions from authorize are caught and dropped, and convert returns null either way.
        try {
            ssoHandler.authorize(listener);
        } catch (Exception e) {

        }
        return null;
    }
}
