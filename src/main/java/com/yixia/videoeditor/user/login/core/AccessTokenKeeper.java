/*
 * Stores the uid, access token, refresh token and expiry time of a Weibo Oauth2AccessToken in the
 * app's private shared preferences; a null token writes nothing.
 */
package com.yixia.videoeditor.user.login.core;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.yixia.base.manager.AppInfo;

/**
 * Keeps the Weibo access token of the signed-in account on the device.
 */
public class AccessTokenKeeper {
    /**
     * Any code that reads the token back must use this file name and the same four keys.
     */
    private static final String PREFS_NAME = "com_weibo_sdk_android";

    public static void save(Oauth2AccessToken token) {
        if (token == null) {
            return;
        }
        // apply updates the preferences in memory at once and writes the file in the background,
        // so save returns without waiting for disk.
        AppInfo.getInstance().getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }
}
