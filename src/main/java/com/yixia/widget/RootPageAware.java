package com.yixia.widget;

/**
 * A page that knows whether it has moved away from its root screen.
 */
public interface RootPageAware {
    boolean isAwayFromRoot();
}
