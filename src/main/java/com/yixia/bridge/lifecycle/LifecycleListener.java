package com.yixia.bridge.lifecycle;

/**
 * 生命周期监听接口 - 用于监听应用前后台切换事件
 */
public interface LifecycleListener {
    /**
     * Called by ListenerRegistry.notifyStart; onBackground is called by notifyStop.
     */
    void onForeground();

    void onBackground();
}
