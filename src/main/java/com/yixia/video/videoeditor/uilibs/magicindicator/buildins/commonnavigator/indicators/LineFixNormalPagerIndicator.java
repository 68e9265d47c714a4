/*
 * Draws a filled bar whose left and right edges interpolate between the text bounds of the current
 * title and the next one. It uses the position and offset last received from the pager.
 * CommonNavigator supplies the bounds through onPositionDataProvide, and until it does nothing is
 * drawn.
 */
package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A line as wide as the selected title's text, along the bottom edge, sliding with the pager.
 * yOffset moves it up from the bottom edge (a negative value moves it down).
 */
public class LineFixNormalPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Rect> positions = new ArrayList<>();
    private float lineHeight;
    private float yOffset;
    private int position;
    private float offset;

    public LineFixNormalPagerIndicator(Context context) {
        super(context);
        // Default thickness is 3 dp converted to pixels, for example 9 px at density 3.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setColors(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (positions.isEmpty()) {
            return;
        }
        // Indexes are clamped to the last known title, so a position past the end draws under the
        // last title instead of failing.
        Rect current = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        // With the current text at 70 to 130, the next at 200 to 280 and offset 0.25, the bar runs
        // from 102.5 to 167.5.
        float left = current.left + (next.left - current.left) * offset;
        float right = current.right + (next.right - current.right) * offset;
        // The bottom of the bar is yOffset above the view's bottom edge, and the bar extends
        // lineHeight upward from there.
        float bottom = getHeight() - yOffset;
        canvas.drawRect(left, bottom - lineHeight, right, bottom, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> textBounds) {
        positions.clear();
        positions.addAll(textBounds);
        invalidate();
    }
}
