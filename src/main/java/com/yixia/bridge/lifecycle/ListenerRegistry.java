package com.yixia.bridge.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享结果监听管理类 - 用于管理分享结果监听器的注册、注销和事件通知
 */
public class ListenerRegistry {

    /**
     * Shared by the whole process. Adding the same listener twice makes it notified twice, and
     * each unregister removes only one entry.
     */
    private static List<LifecycleListener> listeners = new ArrayList<>();

    /**
     * 注册生命周期监听器
     * @param listener 要注册的监听器
     */
    public static void register(LifecycleListener listener) {
        if (listener != null && listeners != null) {
            listeners.add(listener);
        }
    }

    /**
     * 注销生命周期监听器
     * @param listener 要注销的监听器
     */
    public static void unregister(LifecycleListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 通知所有监听器分享成功
     */
    public static void notifyShareSuccess() {
        // Listeners are called on a copy of the list, so changing the list from inside a
        // callback is safe, and a listener that throws does not stop the later ones.
        try {
            if (listeners != null && listeners.size() > 0) {
                for (LifecycleListener listener : new ArrayList<>(listeners)) {
                    try {
                        listener.onShareSuccess();
                    } catch (Exception e) {
                        // 忽略异常
                    }
                }
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    /**
     * 通知所有监听器分享失败
     */
    public static void notifyShareFailure() {
        try {
            if (listeners != null && listeners.size() > 0) {
                for (LifecycleListener listener : new ArrayList<>(listeners)) {
                    try {
                        listener.onShareFailure();
                    } catch (Exception e) {
                        // 忽略异常
                    }
                }
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }
}
