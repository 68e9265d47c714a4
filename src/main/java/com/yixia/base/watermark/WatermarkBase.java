/*
 * Draws watermark layers onto a mutable RGB_565 copy of the given bitmap. The constructor copies
 * the bitmap, stores the context, then calls createLayers with the extra arguments. createLayers
 * therefore runs before any subclass constructor body and sees only the state set up to that
 * point. render draws each layer that has a bitmap at its computed position on the copy and
 * returns it.
 */
package com.yixia.base.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.yixia.base.watermark.item.WatermarkItem;

import java.util.List;

public abstract class WatermarkBase {
    private Context context;
    private Bitmap bitmap;
    private Paint paint;
    private int anchorX = 0;
    private int anchorY = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    private List<WatermarkItem> layers;

    public WatermarkBase(final Context context, Bitmap bitmap, Object... obj) {
        // RGB_565 drops source transparency. The copy is mutable so render can draw on it, and a
        // null bitmap argument throws here.
        this.bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        this.context = context;
        layers = createLayers(obj);
    }

    private void initPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.WHITE);
            // SRC_OVER blends each layer's transparent pixels over the image.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        }
    }

    public abstract List<WatermarkItem> createLayers(Object... obj);

    /**
     * 对传进来的bitmap 进行绘制
     */
    public Bitmap render() {
        if (bitmap == null) {
            return null;
        }
        initPaint();
        // Layers draw in list order, so later items cover earlier ones. Each call draws again onto
        // the same copy and returns it.
        Canvas canvas = new Canvas(bitmap);
        if (layers.size() > 0) {
            for (WatermarkItem item : layers) {
                if (item.getBitmap() != null) {
                    canvas.drawBitmap(item.getBitmap(), item.getX(), item.getY(), paint);
                }
            }
        }
        return bitmap;
    }

    /**
     * Width left after subtracting offsetX, or 0 without a bitmap.
     */
    public int getAvailableWidth() {
        return bitmap != null ? bitmap.getWidth() - offsetX : 0;
    }

    public int getAvailableHeight() {
        return bitmap != null ? bitmap.getHeight() - offsetY : 0;
    }

    public Context getContext() {
        return context;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 调用这个 场外会偏离一个位置区域
     */
    public void setOffsetX(int offsetX) {
        // Affects only later calls to the available-size getters; layers already built keep their
        // base values.
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
