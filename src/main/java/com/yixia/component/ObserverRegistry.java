package com.yixia.component;

/**
 * Same pairing as ListenerRegistry.
 */
public interface ObserverRegistry {
    void onCreate(ContextProvider context);
    void onInit(ContextProvider context);
}
