/*
 * Two set-up hooks, each given a ContextProvider for the Context and database callbacks.
 */
package com.yixia.component;

/**
 * 组件初始化
 */
public interface AppInitializer {
    void onCreate(ContextProvider context);
    void onInit(ContextProvider context);
}
