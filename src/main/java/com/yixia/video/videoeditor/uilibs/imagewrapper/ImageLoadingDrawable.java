package com.yixia.video.videoeditor.uilibs.imagewrapper;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Progress image for the drawee views: a thin bar along the bottom edge whose length follows the
 * drawable level (0 to 10000). Nothing is drawn before any progress or once loading is done.
 */
public class ImageLoadingDrawable extends Drawable {
    private static final int MAX_LEVEL = 10000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;

    public ImageLoadingDrawable() {
        paint.setColor(0x80FFFFFF);
    }

    @Override
    protected boolean onLevelChange(int level) {
        this.level = level;
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (level <= 0 || level >= MAX_LEVEL) {
            return;
        }
        Rect bounds = getBounds();
        int barHeight = Math.max(2, bounds.height() / 100);
        int right = bounds.left + (int) ((long) bounds.width() * level / MAX_LEVEL);
        canvas.drawRect(bounds.left, bounds.bottom - barHeight, right, bounds.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
