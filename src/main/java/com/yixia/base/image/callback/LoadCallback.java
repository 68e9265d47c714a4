/*
 * Generic load lifecycle: a start, then success with data or an error, then an end.
 */
package com.yixia.base.image.callback;

public interface LoadCallback<T> {

    /**
     * 开始
     */
    void onStart();

    /**
     * 接收成功
     */
    void onComplete(T data);

    /**
     * 接收出现错误
     */
    void onError(Throwable throwable);

    /**
     * 接收结束
     */
    void onEnd();
}
