package com.yixia.component;

/**
 * Binds to a ContextProvider with register and releases with unregister.
 */
public interface ListenerRegistry {

    void register(ContextProvider context);

    void unregister(ContextProvider context);
}
