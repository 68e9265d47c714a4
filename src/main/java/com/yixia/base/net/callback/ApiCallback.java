/*
 * Lifecycle callbacks for an API request: start, result, failure, cancel and end.
 */
package com.yixia.base.net.callback;

/**
 * 公有回调接口
 */
public interface ApiCallback<Res> {

    void onStart();

    void onComplete(Res res) throws Exception;

    // 异常状态
    void onFailed(Throwable throwable);

    void onCancel();

    void onEnd();

}
