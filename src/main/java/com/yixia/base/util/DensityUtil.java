/*
 * Several names for dp-to-pixel conversion. The context-free ones use the system display density
 * through ConvertToUtils.dp2Px, while dpToPx uses the given context's resources.
 */
package com.yixia.base.util;

import android.content.Context;

import com.yixia.base.utils.ConvertToUtils;

/**
 * dp 换算，交给 ConvertToUtils
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return ConvertToUtils.dp2Px(dp);
    }

    public static int dip2px(float dp) {
        return ConvertToUtils.dp2Px(dp);
    }

    public static int dipToPx(float dp) {
        return ConvertToUtils.dp2Px(dp);
    }

    public static int dpToPxGlobal(float dp) {
        return ConvertToUtils.dp2Px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return ConvertToUtils.dipToPX(context, dp);
    }
}
