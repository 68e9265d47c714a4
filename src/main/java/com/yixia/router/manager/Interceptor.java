package com.yixia.router.manager;

/**
 * A route interceptor as YxRouterManager registers it, ordered by its priority.
 */
public interface Interceptor {
    int getPriority();
}
