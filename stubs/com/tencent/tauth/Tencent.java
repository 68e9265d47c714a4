// Stand-in for the QQ SDK's Tencent entry point: the QQ app cannot run here, so login answers at once
// with a made openid and token; a share goes to com.tencent.mobileqq as an intent, then {"ret":0}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final long EXPIRES_IN = 90L * 24 * 3600;
    private final String appId;
    private final Context context;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Answers are given at once through the listener, so there is no activity result to read. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return true;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        String openId = UUID.nameUUIDFromBytes((appId + "/" + context.getPackageName()).getBytes())
                .toString().replace("-", "").toUpperCase();
        accessToken = UUID.nameUUIDFromBytes((openId + System.currentTimeMillis()).getBytes())
                .toString().replace("-", "").toUpperCase();
        expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", openId);
            answer.put("access_token", accessToken);
            answer.put("expires_in", EXPIRES_IN);
            answer.put("pay_token", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(listener, answer);
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        expiresAt = 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        handToQq(activity, "to_fri", params);
        answer(listener, shared());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        handToQq(activity, "to_qzone", params);
        answer(listener, shared());
    }

    /** Hands the share to the QQ app as the SDK does: an intent to QQ carrying the caller's params. */
    private void handToQq(Activity activity, String target, Bundle params) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("mqqapi://share/" + target))
                .setPackage("com.tencent.mobileqq").putExtra("app_id", appId).putExtras(params));
    }

    private static JSONObject shared() {
        try {
            return new JSONObject().put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(final IUiListener listener, final Object response) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
