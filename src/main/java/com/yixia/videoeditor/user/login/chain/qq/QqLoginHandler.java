/*
 * Starts QQ login with the "all" scope and passes the incoming listener to Tencent so that login
 * results go to it. An existing valid session is logged out first, so a login runs in both cases.
 */
package com.yixia.videoeditor.user.login.chain.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.yixia.base.chain.AbstractHandler;

/**
 * QQ登录处理器
 */
public class QqLoginHandler extends AbstractHandler{

    private final Tencent tencent;
    private Activity activity;

    public QqLoginHandler(Tencent tencent, Activity activity) {
        this.activity = activity;
        this.tencent = tencent;
    }

    @Override
    public boolean canHandle(Object param) {
        return isLoginAllowed((IUiListener) param);
    }

    @Override
    public Object convert(Object param) {
        return performLogin((IUiListener) param);
    }

    /**
     * 验证是否可以登录
     *
     * @return
     */
    public boolean isLoginAllowed (IUiListener listener){

        return true;
    }

    /**
     * 执行QQ登录
     *
     * @param listener
     */
    public IUiListener performLogin(IUiListener listener) {

        // A null tencent skips login entirely and just returns the listener.
        if (tencent != null) {
            if (!tencent.isSessionValid()) {
                // Any exception from this login call is caught and is neither rethrown nor
                // reported here.
                try {
                    tencent.login(activity, "all", listener);
                } catch (Exception e) {

                }
            } else {
                tencent.logout(activity); // 先注销QQ
                tencent.login(activity, "all", listener);
            }
        }
        return listener;
    }
}
