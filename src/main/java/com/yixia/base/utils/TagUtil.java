/*
 * Picks a style index and a left or right side for a tag label placed on a picture. getDirect
 * measures the label with a 14sp Paint to choose the side.
 */
package com.yixia.base.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

import java.util.Random;

/**
 * 图片上的人物标签：样式和朝向
 */
public class TagUtil {
    /** 标签在点击点右边 */
    public static final int DIRECT_RIGHT = 0;
    /** 标签在点击点左边 */
    public static final int DIRECT_LEFT = 1;
    /** 样式数 */
    private static final int TYPE_COUNT = 3;
    private static final Random random = new Random();

    /**
     * 新加标签的样式
     */
    public static int getType() {
        // Always 0, unlike getRandomType, which returns 0, 1 or 2.
        return 0;
    }

    /**
     * 随机一个样式
     */
    public static int getRandomType() {
        return random.nextInt(TYPE_COUNT);
    }

    /**
     * 文字（14sp 加左右 15dp 边距）放在点击点右边会超出屏幕时朝左
     */
    public static int getDirect(float tapX, String text, Context context) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        float width = paint.measureText(text == null ? "" : text) + ConvertToUtils.dipToPX(context, 30);
        // Suppose a tap at 900px with 100px of text and 90px of padding: the label needs 1090px.
        // On a 1080px-wide screen that overflows, so the tag goes left.
        return tapX + width > DeviceUtils.getScreenWidth(context) ? DIRECT_LEFT : DIRECT_RIGHT;
    }
}
