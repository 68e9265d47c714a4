/*
 * A single eagerly built instance holds a ConcurrentHashMap, so any thread can put and get without
 * locks; values last only as long as the process.
 */
package com.yixia.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用的内存缓存。临时存放一些数据，比如上下两个Activity之间传递一个数据，而不想塞到Bundle中
 */
public class MemoryCache {
    private static MemoryCache instance = new MemoryCache();
    private Map<String, Object> store = new ConcurrentHashMap<>();
    public boolean enabled = false;

    private MemoryCache() {

    }

    public static MemoryCache getInstance() {
        return instance;
    }

    public <T> T get(String key, T defaultValue) {
        return (store.get(key) != null) ?  (T) store.get(key) : defaultValue;
    }

    public <T> void put(String key, T object) {
        // ConcurrentHashMap rejects a null key or value, so either one throws
        // NullPointerException.
        store.put(key, object);
    }
}
