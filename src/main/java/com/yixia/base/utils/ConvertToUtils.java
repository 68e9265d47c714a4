/*
 * Converts dp to pixels by multiplying by the display density and rounding to the nearest integer.
 */
package com.yixia.base.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp 与像素换算
 */
public class ConvertToUtils {

    /**
     * 按系统屏幕密度换算，四舍五入
     */
    public static int dp2Px(float dp) {
        // Adding 0.5 before truncating rounds positive values to nearest: 10 dp at density 2.75 is
        // 27.5 + 0.5, which truncates to 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPX(Context context, float dp) {
        // Same rounding, but with the density of the given context's resources.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
