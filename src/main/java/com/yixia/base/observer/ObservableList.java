package com.yixia.base.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of observers, kept in the order they were added. Subclasses dispatch to observers while
 * holding its lock.
 */
public class ObservableList<T> {

    protected final List<T> observers = new ArrayList<T>();

    /**
     * Throws for null and for an observer already added.
     */
    public void add(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("observer is null");
        }
        synchronized (observers) {
            if (observers.contains(observer)) {
                throw new IllegalStateException("observer " + observer + " is already added");
            }
            observers.add(observer);
        }
    }

    /**
     * Throws for null and for an observer that was not added.
     */
    public void remove(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("observer is null");
        }
        synchronized (observers) {
            if (!observers.remove(observer)) {
                throw new IllegalStateException("observer " + observer + " was not added");
            }
        }
    }
}
