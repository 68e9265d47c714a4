/*
 * Derives the scroll direction from successive samples of the first visible position and the top
 * edge of the first child. It tells the listener only when the direction actually flips. Each call
 * compares against the values saved by the previous call, so samples must arrive in scroll order.
 */
package com.yixia.videoeditor.player.scroll;

import android.view.View;

/**
 * 判断 当前滚动的方向
 */
public class ScrollDirectionDetector {


    /**
     * Direction of scrolling
     */
    public enum ScrollDirection {UP, DOWN}

    private final ScrollDirectionListener listener;

    /**
     * Null until the first decision, so the first UP or DOWN is always reported.
     */
    private ScrollDirection direction = null;

    private int lastTop;

    private int lastPosition;


    public ScrollDirectionDetector(final ScrollDirectionListener listener) {
        this.listener = listener;
    }

    /**
     * Example: at the same position 3, a top that moves from -40 to -20 means UP, and an unchanged
     * top keeps the current direction. A position drop from 5 to 4 means UP. A first call at
     * position 0 with top 0 changes nothing, because both saved values start at 0.
     */
    public void onScrolled(final ScrollAccessor accessor, final int position) {
        final View topChild = accessor.getChildAt(0);

        final int top = topChild != null ? topChild.getTop() : 0;
        if (position == lastPosition) {
            if (top > lastTop) {
                setDirectionUp();
            } else if (top < lastTop) {
                setDirectionDown();
            }
        } else if (position < lastPosition) {
            setDirectionUp();
        } else {
            setDirectionDown();
        }

        lastTop = top;
        lastPosition = position;
    }

    private void setDirectionDown() {
        if (direction != ScrollDirection.DOWN) {
            direction = ScrollDirection.DOWN;
            listener.onDirectionChanged(ScrollDirection.DOWN);
        }
    }

    private void setDirectionUp() {
        if (direction != ScrollDirection.UP) {
            direction = ScrollDirection.UP;
            listener.onDirectionChanged(ScrollDirection.UP);
        }
    }

    /**
     * callback when Scroll direction has changed
     */
    public interface ScrollDirectionListener {
        void onDirectionChanged(ScrollDirection direction);
    }

}
