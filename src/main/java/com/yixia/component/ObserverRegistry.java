package com.yixia.component;

/**
 * Same pairing as ListenerRegistry, named addListener and removeListener.
 */
public interface ObserverRegistry {
    void addListener(ContextProvider context);
    void removeListener(ContextProvider context);
}
