/*
 * Counts taps and waits clickDelay ms after the latest one. When the wait ends, a count of 1 is
 * reported as a single click and 2 or more as a double click, then the count goes back to zero.
 */
package com.yixia.ui;

import android.os.Handler;
import android.view.View;

public class DoubleClickDetector implements View.OnClickListener {

    private final ClickCallback callback;

    long clickDelay = 350;
    private boolean waiting = false;
    private int clickCount;
    private View clickedView;


    public DoubleClickDetector(ClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        clickedView = v;
        clickCount++;
        handler.removeCallbacks(tapRunnable);
        // Each tap restarts the wait; e.g. three taps 200 ms apart give one double click 350 ms
        // after the third tap.
        handler.postDelayed(tapRunnable, clickDelay);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this detector, and the
     * callback runs there.
     */
    Handler handler = new Handler();

    private Runnable tapRunnable = new Runnable() {
        public final void run() {
            if (clickCount >= 2) {
                callback.onDoubleClick(clickedView);
            }
            if (clickCount == 1) {
                callback.onSingleClick(clickedView);
            }
            clickCount = 0;
        }
    };
}
