/*
 * Receives each key code and event that a KeyListenerList dispatches to it.
 */
package com.yixia.base.keyevent;

import android.view.KeyEvent;

public abstract class KeyListener {

    public abstract void onKeyEvent(int code,KeyEvent event);

}
