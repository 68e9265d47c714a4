package com.yixia.base.net.request;

import com.yixia.base.net.callback.ApiCallback;

import okhttp3.Request;

/**
 * The call every annotated Api method returns (ApiTask). enqueue, subscribe and setCallback are
 * the names callers use for execute; the other setters map onto ApiTask's own flags.
 */
public interface ApiCall2<Res> {

    ApiCall2<Res> execute(ApiCallback<Res> callback);

    void cancel();

    ApiCall2<Res> applyTag(boolean hasTag, String tag);

    ApiCall2<Res> configureTag(boolean hasTag, String tag);

    ApiCall2<Res> setRequestBuilder(Request.Builder builder);

    ApiCall2<Res> setCacheEnabled(boolean enabled);

    ApiCall2<Res> setRefreshEnabled(boolean enabled);

    ApiCall2<Res> setLogEnabled(boolean enabled);

    ApiCall2<Res> setAsync(boolean async);

    ApiCall2<Res> setShowError(boolean showError);

    default ApiCall2<Res> enqueue(ApiCallback<Res> callback) {
        return execute(callback);
    }

    default ApiCall2<Res> subscribe(ApiCallback<Res> callback) {
        return execute(callback);
    }

    default ApiCall2<Res> setCallback(ApiCallback<Res> callback) {
        return execute(callback);
    }

    default ApiCall2<Res> setRequest(Request.Builder builder) {
        return setRequestBuilder(builder);
    }

    default ApiCall2<Res> setCache(boolean enabled) {
        return setCacheEnabled(enabled);
    }

    default ApiCall2<Res> setUseCache(boolean enabled) {
        return setCacheEnabled(enabled);
    }

    /** Like the Retry annotation: the body is handed over without the status check. */
    default ApiCall2<Res> setForceNetwork(boolean enabled) {
        return setRefreshEnabled(enabled);
    }

    default ApiCall2<Res> setRetryEnabled(boolean enabled) {
        return setRefreshEnabled(enabled);
    }

    /** Only the non-async run calls onStart on the main thread. */
    default ApiCall2<Res> setCallbackOnUiThread(boolean onUiThread) {
        return setAsync(!onUiThread);
    }
}
