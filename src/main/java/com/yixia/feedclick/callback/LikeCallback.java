package com.yixia.feedclick.callback;

/**
 * Told how a like request ended.
 */
public interface LikeCallback {
    void onSuccess();

    void onFail();
}
