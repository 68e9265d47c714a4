package com.yixia.component;

/**
 * Two set-up hooks over a ContextProvider, as AppInitializer's; BaseApp calls onInit at start.
 */
public interface ListenerRegistry {

    void onCreate(ContextProvider context);

    void onInit(ContextProvider context);
}
