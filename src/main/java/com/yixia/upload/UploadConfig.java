package com.yixia.upload;

import com.yixia.base.account.UserManager;

/**
 * Upload settings: the signed-in user's token and the networks an upload may use.
 */
public class UploadConfig {
    /**
     * 1 uploads on any connected network, 0 only on Wi-Fi.
     */
    private static int networkMode = 1;

    public static String getAccessToken() {
        return UserManager.getInstance().getToken();
    }

    public static int getNetworkMode() {
        return networkMode;
    }
}
