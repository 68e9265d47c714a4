/*
 * Keeps one shared, eagerly created list of Listener callbacks. add appends duplicates too, and
 * remove drops the first equal entry. The list is public, so callers can iterate it directly.
 */
package com.yixia.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 统一管理Listener
 */
public class ListenerRegistry {

    private static ListenerRegistry instance = new ListenerRegistry();
    public List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static ListenerRegistry getInstance() {
        return instance;
    }

    public interface Listener {
        void onEvent(int position, String smid, boolean deleted);
    }
}
