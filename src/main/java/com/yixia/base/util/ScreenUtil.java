/*
 * Screen sizes and keyboard hiding are forwarded to DeviceUtils; only the navigation bar height is
 * looked up here.
 */
package com.yixia.base.util;

import android.app.Activity;
import android.content.Context;

import com.yixia.base.utils.DeviceUtils;

/**
 * 屏幕尺寸，交给 DeviceUtils
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return DeviceUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DeviceUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DeviceUtils.getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        // Reads the platform's navigation_bar_height dimen by name. It returns 0 when that
        // resource id is not found, and otherwise returns the dimen without checking whether the
        // bar is shown.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideSoftInput(Activity activity) {
        DeviceUtils.hideSoftInput(activity);
    }
}
