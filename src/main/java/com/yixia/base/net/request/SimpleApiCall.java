/*
 * Base ApiCallback with empty onStart and onEnd and an onCancel that only logs. onFailed forwards
 * errors to the handler registered in ApiConfig, and subclasses supply onComplete.
 */
package com.yixia.base.net.request;

import android.util.Log;

import com.yixia.base.net.callback.ApiCallback;

/**
 * 默认实现公共回调
 */
public abstract class SimpleApiCall<Res> implements ApiCallback<Res>{

    /**
     * Content type (DeliverConstants.ContentType) that requests issued from now on belong to.
     */
    private static int defaultContentType;

    public static void setDefaultContentType(int contentType) {
        defaultContentType = contentType;
    }

    @Override public void onStart() {}

    @Override
    public void onFailed(Throwable e) {
        // When no handler has been registered, the failure is dropped.
        ApiErrorListener errorHandler = ApiConfig.getErrorHandler();
        if(errorHandler!=null) errorHandler.onError(e);
    }

    @Override public void onEnd() {}

    @Override public void onCancel() {       
        Log.e("apiTest","SimpleApiCall cancel回调");
    }
}
