/*
 * Holds process-wide static grid metrics for a three-column layout. refreshMetrics has to run
 * before the getters are used, because until then itemWidth and spacing stay 0 and every width or
 * offset comes out as 0.
 */
package com.yixia.miaopai.faxian.ui.grid;

import android.content.Context;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.mpfeed.R;

public class GridSizes {
    public static int columnCount = 3;
    public static int itemWidth = 0;
    public static int spacing = 0;

    /**
     * If reading the resource or the screen width throws, the exception is swallowed and the
     * previous values remain.
     */
    public static void refreshMetrics(Context context) {
        try {
            spacing = context.getResources().getDimensionPixelOffset(R.dimen.dis_grid_decoration_size);
            // Integer division drops the remainder; for example a 1080 px screen with 12 px
            // spacing gives (1080 - 24) / 3 = 352.
            itemWidth = (DeviceUtils.getScreenWidth(context) - (spacing * 2)) / columnCount;
        } catch (Exception e) {
        }
    }

    /**
     * 获取每一条正常的item宽度
     */
    public static int getItemWidth(Context context) {
        return itemWidth;
    }

    /***
     * 普通Item宽度
     */
    public static int getGridItemWidth(Context context) {
        return itemWidth;
    }

    /**
     * 最右一个的offset
     */
    public static int getLastItemOffset(Context context) {
        // With 352 px items and 12 px spacing this is 352 * 2 + 12 = 716.
        return itemWidth * (columnCount - 1) + spacing;
    }

    /**
     * 最一边的offset
     */
    public static int getTrailingOffset(Context context) {
        return itemWidth * (columnCount - 1) + spacing;
    }
}
