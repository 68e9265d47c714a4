/*
 * A subscribe and unsubscribe pair, each given a ContextProvider.
 */
package com.yixia.component;

public interface CallbackRegistry {
    void subscribe(ContextProvider context);
    void unsubscribe(ContextProvider context);
}
