package com.yixia.component;

/**
 * 消息推送通道
 */
public interface PushChannel {
    String getDeviceToken();
    /**
     * BaseApp calls init and start inside blocks that swallow exceptions.
     */
    void start(ContextProvider context);
    void init(ContextProvider context);
}
