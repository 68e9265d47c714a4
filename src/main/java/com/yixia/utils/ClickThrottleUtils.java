/*
 * Limits clicks per view by storing the last allowed click time in the view's tag under a fixed
 * id, so each view keeps its own window.
 */
package com.yixia.utils;

import android.view.View;

import com.yixia.mpcommon.R;

/**
 * @desc 用于使touch事件产生间隔
 */

public class ClickThrottleUtils {

    public static boolean isClickAllowed(View v) {
        boolean canClick = false;
        Object lastClickTimeObj = v.getTag(R.id.fast_click_blocker);
        // A missing or non-Long tag counts as a first click: the time is stored and the click
        // allowed. Otherwise a click 300 ms later returns false and leaves the stored time alone,
        // while one 600 ms later passes and updates it.
        if (lastClickTimeObj != null && lastClickTimeObj instanceof Long) {
            if (System.currentTimeMillis() - (long) lastClickTimeObj > 500) {
                v.setTag(R.id.fast_click_blocker, System.currentTimeMillis());
                canClick = true;
            }
        } else {
            v.setTag(R.id.fast_click_blocker, System.currentTimeMillis());
            canClick = true;
        }

        return canClick;
    }
}
