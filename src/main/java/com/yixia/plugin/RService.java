/*
 * Keeps a process-wide registry of service objects keyed by class, plus per-class lists of
 * observers. register stores the service, then notifies every observer whose key class the service
 * is an instance of. getServiceAsync adds an observer and calls it at once if a matching service
 * already exists. Lookups try the exact class first, then scan for any registered instance of it.
 * Both maps are touched only under the instance lock, and observers are called outside it.
 */
package com.yixia.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Services the app's parts and plugins offer each other, found by the registered class or any interface it
 * implements. Who asks before it is registered is told when it is.
 */
public class RService {
    private static final RService instance = new RService();

    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<Class<?>, List<Object>> observers = new HashMap<>();

    public static RService get() {
        return instance;
    }

    public interface ServiceCallback<T> {
        void onServiceConnected(T service);
    }

    public interface ServiceListener<T> {
        void onRecordServiceReady(T service);
    }

    /**
     * Observers are collected under the lock but called after it is released, so callbacks run
     * without holding the registry. Registering under the same class again replaces the old
     * service and notifies the observers once more.
     */
    public <T> void register(Class<T> clazz, T service) {
        List<Object> waiting = new ArrayList<>();
        synchronized (this) {
            services.put(clazz, service);
            for (Map.Entry<Class<?>, List<Object>> entry : observers.entrySet()) {
                if (entry.getKey().isInstance(service)) {
                    waiting.addAll(entry.getValue());
                }
            }
        }
        for (Object observer : waiting) {
            notifyObserver(observer, service);
        }
    }

    /**
     * The exact key wins. Otherwise the first registered value that is an instance of clazz is
     * taken, in HashMap order, so which of two matches wins is not fixed. With no match,
     * cast(null) returns null.
     */
    public synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            for (Object candidate : services.values()) {
                if (clazz.isInstance(candidate)) {
                    service = candidate;
                    break;
                }
            }
        }
        return clazz.cast(service);
    }

    /**
     * The service, or fallback when none is registered.
     */
    public <T> T getService(Class<T> clazz, T fallback) {
        T service = getService(clazz);
        return service != null ? service : fallback;
    }

    public <T> void getServiceAsync(Class<T> clazz, ServiceCallback<T> callback) {
        observe(clazz, callback);
    }

    public <T> void getServiceAsync(Class<T> clazz, ServiceListener<T> listener) {
        observe(clazz, listener);
    }

    /**
     * Removes only from the list kept under exactly clazz.
     */
    public synchronized <T> void removeObserver(Class<T> clazz, ServiceListener<T> listener) {
        List<Object> list = observers.get(clazz);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * The observer stays registered, so it hears of a service registered again later.
     */
    private <T> void observe(Class<T> clazz, Object observer) {
        T service;
        synchronized (this) {
            List<Object> list = observers.get(clazz);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(clazz, list);
            }
            list.add(observer);
            // The add and this lookup share one lock, as do register's put and scan. A concurrent
            // register therefore notifies this observer exactly once for that registration, either
            // here or in register.
            service = getService(clazz);
        }
        if (service != null) {
            notifyObserver(observer, service);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyObserver(Object observer, Object service) {
        // Any observer that is not a ServiceCallback is cast to ServiceListener; observe only
        // receives these two types.
        if (observer instanceof ServiceCallback) {
            ((ServiceCallback<Object>) observer).onServiceConnected(service);
        } else {
            ((ServiceListener<Object>) observer).onRecordServiceReady(service);
        }
    }
}
