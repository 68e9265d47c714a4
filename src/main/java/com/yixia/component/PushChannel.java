package com.yixia.component;

/**
 * 消息推送通道
 */
public interface PushChannel {
    String getChannelName();
    /**
     * BaseApp calls stop and start inside blocks that swallow exceptions.
     */
    void start(ContextProvider context);
    void stop(ContextProvider context);
}
