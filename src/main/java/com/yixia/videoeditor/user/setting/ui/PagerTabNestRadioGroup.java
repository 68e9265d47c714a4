/*
 * The pager's scroll callbacks store the current page index and the fraction scrolled toward the
 * next page, then request a redraw. onDraw reads those two values to place an underline between
 * the matching child and the next one. Colour, fixed width and bottom gap are set through setters
 * that each redraw. setViewPager registers its own listener with the pager, so pager events are
 * passed on to one optional listener set here.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * Radio group of page tabs that draws a line under the tab of the current page and moves it as
 * the ViewPager scrolls.
 */
public class PagerTabNestRadioGroup extends RadioGroup {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineWidth;
    private int lineHeight;
    private int paddingBottom;
    private int position;
    private float offset;
    private ViewPager.OnPageChangeListener listener;

    public PagerTabNestRadioGroup(Context context) {
        this(context, null);
    }

    public PagerTabNestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this call the line is never drawn.
        setWillNotDraw(false);
        // The line is 2 dp thick, rounded to pixels, for example 6 px at density 3.
        lineHeight = Math.round(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Until this is called, position and offset stay 0 and the line sits under the first child.
     */
    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                position = pos;
                offset = positionOffset;
                invalidate();
                if (listener != null) listener.onPageScrolled(pos, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int pos) {
                if (listener != null) listener.onPageSelected(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        invalidate();
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A page index past the last child draws no line, as when the pager has more pages than
        // there are tabs.
        if (position >= getChildCount()) return;
        View tab = getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Mid-scroll, the edges slide toward the next tab: a tab at 0–100 with the next at 100–300
        // and offset 0.5 gives left 50 and right 200.
        if (offset > 0 && position + 1 < getChildCount()) {
            View next = getChildAt(position + 1);
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // A positive lineWidth fixes the length and centres it on the blended span; 0 uses the
        // span itself. With span 50–200 and width 40, start = (250 - 40) / 2 = 105.
        float width = lineWidth > 0 ? lineWidth : right - left;
        float start = (left + right - width) / 2;
        // The line's bottom edge sits paddingBottom pixels above the view's bottom.
        float bottom = getHeight() - paddingBottom;
        canvas.drawRect(start, bottom - lineHeight, start + width, bottom, linePaint);
    }
}
