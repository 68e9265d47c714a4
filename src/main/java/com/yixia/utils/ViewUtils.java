/*
 * Works out how much of a view is showing, as a percent of its height or width, from the rectangle
 * that getLocalVisibleRect gives in the view's own coordinates. A null view, or a false result
 * from getLocalVisibleRect, gives 0.
 */
package com.yixia.utils;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils {

    /**
     * 计算当前view可见的高度百分比
     * @param view
     *
     * @return 可见百分比
     */
    public static float getVisibleHeightPercent(View view) {
        if (view != null) {
            Rect rect = new Rect();
            boolean localVisible = view.getLocalVisibleRect(rect);
            int height = view.getHeight();

            int visibleHeight = height;
            float percent = 0;
            // A positive top means the view is cut off at its top, so the visible part is bottom
            // minus top. E.g. height 200, top 50, bottom 200 gives 100*150/200 = 75. The maths is
            // integer, so 62.5 becomes 62 before it turns into a float.
            if (rect.top > 0) {
                visibleHeight = rect.bottom - rect.top;
                percent = 100 * visibleHeight / height;
            } else if (rect.bottom > 0 && rect.bottom <= height) {
                visibleHeight = rect.bottom;
                if (rect.bottom == height) {
                    percent = 100;
                } else {
                    percent = 100 * visibleHeight / height;
                }
            }

            if (!localVisible) {
                percent = 0;
            }

            return percent;
        }
        return 0f;
    }

    /**
     * 计算当前view可见的宽度百分比
     * @param view
     *
     * @return 可见百分比
     */
    public static float getVisibleWidthPercent(View view) {
        if (view != null) {
            Rect rect = new Rect();
            boolean localVisible = view.getLocalVisibleRect(rect);
            int width = view.getWidth();

            int visibleWidth = width;
            float percent = 0;
            // A positive left means the visible width is the full width minus left; e.g. width
            // 400, left 100 gives 100*300/400 = 75, with the same integer rounding as the height
            // version.
            if (rect.left > 0) {
                visibleWidth = width - rect.left;
                percent = 100 * visibleWidth / width;
            } else if (rect.right > 0 && rect.right <= width) {
                visibleWidth = rect.right;
                if (rect.right == width) {
                    percent = 100;
                } else {
                    percent = 100 * visibleWidth / width;
                }
            }

            if (!localVisible) {
                percent = 0;
            }

            return percent;
        }
        return 0f;
    }
}
