package com.yixia.base.net.request;

/**
 * The app-wide handler that SimpleApiCall.onFailed hands every failure to.
 */
public interface ApiErrorListener {

    void onError(Throwable e);
}
