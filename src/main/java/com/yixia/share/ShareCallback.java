package com.yixia.share;

/**
 * @file ShareCallback.java
 * @brief 分享回调
 */
public interface ShareCallback {
    /**
     * 分享成功
     *
     * @method onSuccess
     * @param str
     *            回传字符串
     * @return void
     */
    void onSuccess(String str);

    /**
     * 分享失败
     *
     * @method onFailure
     * @return void
     */
    void onFailure();
}
