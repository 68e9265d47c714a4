package com.yixia.feedclick.callback;

/**
 * Told how an unlike request ended.
 */
public interface UnlikeCallback {
    void onSuccess();

    void onFail();
}
