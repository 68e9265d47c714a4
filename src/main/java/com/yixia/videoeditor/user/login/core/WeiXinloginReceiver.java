package com.yixia.videoeditor.user.login.core;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * Receives the WeChat sign-in answer that WxCallBackActivity broadcasts (status 1 with the auth
 * code, -1 without) under PERMISSION; subclasses read it in onReceive.
 */
public abstract class WeiXinloginReceiver extends BroadcastReceiver {

    /** A signature permission: only this app (or one signed alike) may send the answer. */
    public static final String PERMISSION = "com.yixia.videoeditor.permission.LOGIN_WEIXIN";

    public IntentFilter getIntentFilter() {
        return new IntentFilter("com.yixia.videoeditor.broadcast.activity.login.weixin");
    }
}
