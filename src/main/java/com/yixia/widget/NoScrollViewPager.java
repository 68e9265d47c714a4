package com.yixia.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off as a whole or per direction; while the scroll state supplier
 * is away from its root page, swiping to the right page is off too.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean noScroll;
    private boolean enableLeft = true;
    private boolean enableRight = true;
    private RootPageAware scrollStateSuppliter;
    private float downX;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setEnableLeft(boolean enableLeft) {
        this.enableLeft = enableLeft;
    }

    public void setEnableRight(boolean enableRight) {
        this.enableRight = enableRight;
    }

    public void setScrollStateSuppliter(RootPageAware scrollStateSuppliter) {
        this.scrollStateSuppliter = scrollStateSuppliter;
    }

    private boolean allowed(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return true;
        }
        float dx = ev.getX() - downX;
        if (dx < 0) {
            // The finger moves left: the page on the right comes in.
            return enableRight && (scrollStateSuppliter == null || !scrollStateSuppliter.isAwayFromRoot());
        }
        if (dx > 0) {
            return enableLeft;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allowed(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allowed(ev) && super.onTouchEvent(ev);
    }
}
