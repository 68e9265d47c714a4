package com.yixia.bridge.lifecycle;

/**
 * 分享结果监听接口 - 分享成功或失败时回调
 */
public interface LifecycleListener {
    /**
     * Called by ListenerRegistry.notifyShareSuccess; onShareFailure is called by notifyShareFailure.
     */
    void onShareSuccess();

    void onShareFailure();
}
