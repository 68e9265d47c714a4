/*
 * Passes a click on to onSafeClick only when more than 1000 ms have passed since the last click it
 * let through. A dropped click does not move the window.
 */
package com.yixia.ui;

import android.view.View;

public abstract class SafeClickListener implements View.OnClickListener {

    /**
     * Zero makes the first click pass.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            onSafeClick(v);
        }
    }

    protected abstract void onSafeClick(View view);
}
