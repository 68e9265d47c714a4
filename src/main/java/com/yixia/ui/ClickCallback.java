/*
 * Receives the two results DoubleClickDetector gives for a burst of taps.
 */
package com.yixia.ui;

import android.view.View;

public interface ClickCallback {
    public void onDoubleClick(View v);

    public void onSingleClick(View v);
}
