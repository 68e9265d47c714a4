package com.yixia.utils;

import android.content.res.Resources;
import android.os.Build;

/**
 * Notch (display cutout) sizes. Notched screens report a status bar taller than the standard
 * 24dp (25dp before Android 6.0), because the bar grows to cover the cutout; that extra height is the notch.
 */
public class NotchUtil {

    private static int statusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static int standardHeight() {
        int dp = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 25 : 24;
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean hasNotch() {
        return statusBarHeight() > standardHeight();
    }

    public static int getNotchHeight() {
        return hasNotch() ? statusBarHeight() - standardHeight() : 0;
    }
}
