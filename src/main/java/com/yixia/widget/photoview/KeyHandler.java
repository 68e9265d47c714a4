/*
 * Routes activity key events to the hover layer that holds a lifted view. A back key press
 * dismisses the layer right away and reports whether the press was consumed. Back or home key
 * releases, long presses and attaching the handler each schedule a dismissal 200 ms later on one
 * shared handler. Each new schedule first cancels any pending one, so only the latest dismissal
 * runs.
 */
package com.yixia.widget.photoview;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;

import com.yixia.component.ActivityKeyHandler;

public class KeyHandler implements ActivityKeyHandler {
    private Handler handler = new Handler();

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Passes true so that dismissRoot reports the press as consumed only when a mode 1
            // wrapper still had a view lifted into the layer.
            return ScaleableViewWrapper.dismissRoot(activity,true);
        }
        return false;
    }

    @Override
    public void onKeyUp(final Activity activity, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Clears every pending callback on this handler, so repeated key events within 200 ms
            // collapse into a single dismissal.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScaleableViewWrapper.dismissRoot(activity,false);
                }
            }, 200);
        }
    }

    @Override
    public void onKeyLongPress(final Activity activity, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScaleableViewWrapper.dismissRoot(activity,false);
                }
            }, 200);
        }
    }

    @Override
    public void attach(final Activity activity) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScaleableViewWrapper.dismissRoot(activity,false);
            }
        }, 200);
    }
}
