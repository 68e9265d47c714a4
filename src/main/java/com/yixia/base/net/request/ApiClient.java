package com.yixia.base.net.request;

/**
 * Makes Api interface instances whose calls it tracks (ServiceProxyFactory). createApi and
 * createService are other names for create; cancel and release for cancelAll.
 */
public interface ApiClient {

    <T> T create(Class<T> service);

    void cancelAll();

    default <T> T createApi(Class<T> service) {
        return create(service);
    }

    default <T> T createService(Class<T> service) {
        return create(service);
    }

    default void cancel() {
        cancelAll();
    }

    default void release() {
        cancelAll();
    }
}
