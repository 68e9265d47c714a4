/*
 * ObservableList of KeyListeners that passes each key event to all of them, newest first, while
 * holding the observers lock.
 */
package com.yixia.base.keyevent;

import android.view.KeyEvent;

import com.yixia.base.observer.ObservableList;

public class KeyListenerList extends ObservableList<KeyListener> {

    public void dispatchKeyEvent(int code,KeyEvent event) {
        synchronized (observers) {
            // 从后往前分发，最后注册的监听最先收到
            for (int i = observers.size() - 1; i >= 0; i--) {
                observers.get(i).onKeyEvent(code,event);
            }
        }
    }
}
