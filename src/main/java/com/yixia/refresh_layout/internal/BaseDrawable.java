/*
 * Shared base for the refresh-layout drawables: it holds one Paint, set up as an anti-aliased gray
 * fill, that subclasses draw with, and it routes color, alpha and color-filter changes to that
 * paint.
 */
package com.yixia.refresh_layout.internal;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class BaseDrawable extends Drawable {
    protected Paint paint = new Paint();

    protected BaseDrawable() {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xFFAAAAAA);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);

    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the current color or alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
