/*
 * The layout is measured taller than its own height by the header's height, so the content fills
 * the visible area once the header scrolls off. onInterceptTouchEvent claims a vertical drag that
 * can move the header, and onTouchEvent then scrolls by the finger's movement. scrollTo clamps
 * every scroll between 0 and the header height and reports it to the listener. The container set
 * by the caller decides whether a downward drag may reveal the header.
 */
package com.yixia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.lzy.widget.HeaderScrollHelper;

/**
 * A header (first child) over full-height content: dragging up scrolls the header away, dragging down
 * brings it back once the current container is at its top.
 */
public class MyHeaderViewPager extends LinearLayout {
    private HeaderScrollHelper.ScrollableContainer container;
    private OnScrollListener onScrollListener;
    private final int touchSlop;
    private int maxY;
    private float downX;
    private float downY;
    private float lastY;

    public MyHeaderViewPager(Context context) {
        this(context, null);
    }

    public MyHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        this.container = container;
    }

    public boolean isHeadTop() {
        return getScrollY() <= 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // The header is measured with no height limit to learn its full height, which becomes
            // maxY, the furthest the layout can scroll.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = header.getMeasuredHeight();
        }
        // Children are laid out in the visible height plus the header: with a 1000 px view and a
        // 300 px header they get 1300 px, while the view itself reports 1000.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
    }

    private boolean containerAtTop() {
        View view = container != null ? container.getScrollableView() : null;
        // With no container or no scrollable view, the content counts as being at its top.
        return view == null || !view.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A move counts only past the touch slop and when it is more vertical than
                // horizontal, which leaves sideways drags to the children.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    boolean up = dy < 0;
                    // An upward drag is taken while the header is not fully hidden. A downward
                    // drag is taken only while the header is partly hidden and the content cannot
                    // scroll further up, so the content scrolls itself first.
                    if ((up && getScrollY() < maxY) || (!up && getScrollY() > 0 && containerAtTop())) {
                        // Resetting lastY starts the scroll from this point rather than from the
                        // down point, so the slop distance does not cause a jump.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A finger moving up makes lastY - y positive: with lastY 500 and y 480, the layout
            // scrolls 20 px further; fractions are truncated.
            scrollBy(0, (int) (lastY - ev.getY()));
            lastY = ev.getY();
        }
        // Returning true keeps the rest of the gesture here.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy also ends up here, so every request is clamped: with maxY 300, 350 becomes 300
        // and -10 becomes 0, and the listener hears the clamped value.
        int clamped = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, clamped);
        if (onScrollListener != null) {
            onScrollListener.onScroll(clamped, maxY);
        }
    }
}
