/*
 * Registers the device with Umeng push and keeps its token for the app. init configures the SDK,
 * runs registerUmeng and subscribes to login events. registerUmeng requests a device token,
 * installs the single PushMessageHandler and registers at most one vendor channel chosen by
 * RomUtils. The token is reported on successful registration, on login and, quietly, on logout,
 * and getDeviceToken serves it to callers.
 */
package com.yixia.push.service;

import android.text.TextUtils;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.yixia.component.ContextProvider;
import com.yixia.component.PushChannel;
import com.yixia.base.BaseApp;
import com.yixia.base.ConfigHelper;
import com.yixia.base.account.UserManager;
import com.yixia.base.account.UserManager.LoginListener;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushRegistrar implements PushChannel, LoginListener {

    private PushMessageHandler messageHandler;

    private boolean registerRetried;

    /**
     * Does nothing; all setup happens in init.
     */
    @Override
    public void start(ContextProvider context) {
    }

    @Override
    public void init(ContextProvider context) {
        Log.e("pushsdk", "push onInit");
        // Any exception in setup is printed and swallowed; a failure inside UMConfigure.init skips
        // registration and the login listener.
        try {
            UMConfigure.init(context.getContext(), UMConfigure.DEVICE_TYPE_PHONE, ConfigHelper.getStringOrEmpty("UMENG_PUSH_SECRET"));
            registerUmeng();
            UserManager.getInstance().addLoginListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化友盟推送
     */
    private void registerUmeng() {
        Log.e("pushsdk", "initUmengPush");
        final PushAgent pushAgent = PushAgent.getInstance(BaseApp.getApp());
        pushAgent.setNotificationPlaySound(0);

        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.e("pushsdk", "Umeng onSuccess deviceToken=" + deviceToken);
                if (StringUtils.isNotEmpty(deviceToken)) {
                    // The token is reported only when non-empty, and kept for getDeviceToken.
                    PushReporter.reportPushIds(32, deviceToken);
                    PushRegistrar.this.deviceToken = deviceToken;
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                // The first failure starts one full new registration, with no delay; later failures are only logged.
                Log.e("pushsdk", "Umeng onFailure=" + s + "," + s1);
                //注册失败时重试
                if (!registerRetried) {
                    registerRetried = true;
                    registerUmeng();
                }
            }
        });

        // registerUmeng runs again on the failure retry; reusing one handler avoids a second
        // PushMessageHandler, which would register a second delete receiver on N and later.
        if (messageHandler == null) {
            messageHandler = new PushMessageHandler(BaseApp.getApp());
        }
        pushAgent.setMessageHandler(messageHandler);
        // At most one vendor registration runs, picked by the first RomUtils check that matches;
        // on other systems only the Umeng channel is used.
        if (RomUtils.isMiui()) {
            MiPushRegistar.register(BaseApp.getApp(), ConfigHelper.getStringOrEmpty("CONF_MIPUSH_APP_ID"), ConfigHelper.getStringOrEmpty("CONF_MIPUSH_APP_KEY"));
            Log.e("push", "register xiaomi push...");
        } else if (RomUtils.isEmui()) {
            HuaWeiRegister.register(BaseApp.getApp());
            Log.e("push", "register emui push...");
        } else if (RomUtils.isFlyme()) {
            Log.e("push", "register flyme push...");
            MeizuRegister.register(BaseApp.getApp(), ConfigHelper.getStringOrEmpty("CONF_FLAYMEPUSH_APP_ID"), ConfigHelper.getStringOrEmpty("CONF_FLAYMEPUSH_APP_KEY"));
        }
        PushAgent.getInstance(BaseApp.getApp()).onAppStart();
    }

    @Override
    public void onLogin(POUser user) {
        //登录注册成功后，上报一次当前推送通道的推送token
        PushReporter.reportPushIds(32, PushAgent.getInstance(BaseApp.getApp()).getRegistrationId());
    }

    @Override
    public void onLogout() {
        //登出时，需要上报一次当前推送通道的推送token
        PushReporter.reportPushIdsQuietly(32, PushAgent.getInstance(BaseApp.getApp()).getRegistrationId());
    }

    /**
     * Prefers the token saved by onSuccess, then the SDK's registration id. It returns an empty
     * string rather than null when neither is available, including when the lookup throws.
     */
    @Override
    public String getDeviceToken() {
        if (TextUtils.isEmpty(deviceToken)) {
            try {
                deviceToken = PushAgent.getInstance(BaseApp.getApp()).getRegistrationId();
            } catch (Exception e) {
            }
        }
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = "";
        }
        return deviceToken;
    }

    /**
     * Starts empty and is filled by onSuccess or by the lookup in getDeviceToken; once a non-empty
     * value is set, getDeviceToken stops querying the SDK.
     */
    private String deviceToken = "";
}
