/*
 * Process-wide singleton that owns one KeyListenerList. Listeners are added and removed while
 * holding that list's lock. Events go out when dispatchKeyEvent is called on the list that
 * getKeyListeners returns.
 */
package com.yixia.base.keyevent;

import android.content.Context;

public class KeyEventManager {

    private static KeyEventManager instance;

    /**
     * Every call takes the class lock, so the first call creates the single instance and later
     * calls return it.
     */
    public static KeyEventManager getInstance(Context ctx) {

        synchronized (KeyEventManager.class) {
            if (instance == null) {
                instance = new KeyEventManager();
            }
            return instance;
        }
    }

    private final KeyListenerList keyListeners = new KeyListenerList();

    public void addListener(KeyListener listener) {
        // Exceptions from the list are swallowed here and in removeListener, so a failed add or
        // remove is silent.
        try {

            synchronized (keyListeners) {
                keyListeners.add(listener);
            }
        } catch (Exception e) {
        }

    }

    public void removeListener(KeyListener listener) {
        try {
            synchronized (keyListeners) {
                keyListeners.remove(listener);
            }
        } catch (Exception e) {

        }
    }

    public KeyListenerList getKeyListeners() {
        return keyListeners;
    }

}
