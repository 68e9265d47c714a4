/*
 * Both getters fill a fresh DisplayMetrics from the activity's default display on each call, so
 * the answer follows the current rotation; the activity must be non-null.
 */
package com.yixia.videoedit.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen size of the activity's display, in pixels. */
public class YXDeviceInfo {

    public static int getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreentHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
