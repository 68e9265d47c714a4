// Stand-in for the old Weibo SDK's sign-in handler: the Weibo app cannot run here, so authorize answers
// at once; the access token begins with the uid and a dot, which tells the backend replacement the user.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    private static final long EXPIRES_IN = 30L * 24 * 3600;
    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        String seed = authInfo.getAppKey() + "/" + activity.getPackageName();
        long uid = UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits() & 0x3fffffffffL;
        long now = System.currentTimeMillis();
        final Bundle values = new Bundle();
        values.putString("uid", String.valueOf(uid));
        values.putString("access_token", uid + "." + UUID.nameUUIDFromBytes((uid + "/" + now).getBytes()).toString().replace("-", ""));
        values.putString("refresh_token", UUID.nameUUIDFromBytes((uid + "/refresh/" + now).getBytes()).toString().replace("-", ""));
        values.putString("expires_in", String.valueOf(EXPIRES_IN));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** The answer went straight to the listener, so there is no activity result to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    public boolean isWeiboAppInstalled() {
        return true;
    }
}
