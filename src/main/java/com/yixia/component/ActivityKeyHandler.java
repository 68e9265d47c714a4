/*
 * Per-Activity key hooks: each callback gets the activity, the key code and the event, and only
 * onKeyDown reports whether it handled the key.
 */
package com.yixia.component;

import android.app.Activity;
import android.view.KeyEvent;

public interface ActivityKeyHandler {
    /**
     * 返回false表示不处理该键
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    void onKeyLongPress(Activity activity, int keyCode, KeyEvent event);

    void onKeyUp(Activity activity, int keyCode, KeyEvent event);

    void attach(Activity activity);
}
