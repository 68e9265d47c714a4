/*
 * Draws a row of page-indicator dots and keeps one DotStateHolder per page. setNoOfPages rebuilds
 * that list and setCurrentPage clamps the page; both then call updateStates, which slides the
 * visible window and gives every page a state. onMeasure sizes the view to the visible dots, and
 * onDraw draws only the window that begins at start, taking radius and paint from each dot's
 * state.
 */
package com.yixia.widget.dotview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Page dots. At most six dots show; with more pages the window follows the current page and the
 * two dots at a side with hidden pages beyond it shrink (medium, then small).
 */
public class InstaDotView extends View {
    private static final int MAX_VISIBLE = 6;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<DotStateHolder> dots = new ArrayList<>();
    private final float dotSize;
    private final float spacing;
    private int noOfPages;
    private int currentPage;
    /**
     * Index of the first visible page: 0 when there are six pages or fewer, and kept within 0 to
     * noOfPages-6 otherwise.
     */
    private int start;

    public InstaDotView(Context context) {
        this(context, null);
    }

    public InstaDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        spacing = 6 * density;
        activePaint.setColor(Color.parseColor("#3897F0"));
        inactivePaint.setColor(Color.parseColor("#C8C8C8"));
    }

    public void setNoOfPages(int noOfPages) {
        this.noOfPages = Math.max(0, noOfPages);
        dots.clear();
        for (int i = 0; i < this.noOfPages; i++) {
            dots.add(new DotStateHolder());
        }
        // Resets the window so updateStates works it out again from the first page.
        start = 0;
        // Keeps the current page inside the new count; with zero pages it becomes 0.
        currentPage = Math.min(currentPage, Math.max(0, this.noOfPages - 1));
        updateStates();
        requestLayout();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        // With no pages the dot list is empty, so there is nothing to update.
        if (noOfPages == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, noOfPages - 1));
        updateStates();
    }

    private int visibleCount() {
        return Math.min(noOfPages, MAX_VISIBLE);
    }

    private void updateStates() {
        if (noOfPages > MAX_VISIBLE) {
            // Moves the window left until the current page is at least two dots from the left edge
            // whenever pages are hidden on that side, so it never sits on a shrunk dot.
            while (currentPage < start + (start > 0 ? 2 : 0)) {
                start--;
            }
            // Does the same on the right. Example with 10 pages, start 0 and current page 4:
            // because 0+6<10 the limit is 3, so start becomes 1; the limit is then 4 and the loop
            // stops.
            while (currentPage > start + MAX_VISIBLE - 1 - (start + MAX_VISIBLE < noOfPages ? 2 : 0)) {
                start++;
            }
            start = Math.max(0, Math.min(start, noOfPages - MAX_VISIBLE));
        } else {
            start = 0;
        }
        // Continuing the example, end is 7: pages 1 and 6 are SMALL, 2 and 5 are MEDIUM, 4 is
        // ACTIVE and 3 is INACTIVE.
        int end = start + visibleCount();
        for (int i = 0; i < noOfPages; i++) {
            DotStateHolder.DotState state;
            // ACTIVE is tested first, so the current page stays full size even in an edge slot.
            if (i == currentPage) {
                state = DotStateHolder.DotState.ACTIVE;
            } else if ((start > 0 && i == start) || (end < noOfPages && i == end - 1)) {
                state = DotStateHolder.DotState.SMALL;
            } else if ((start > 0 && i == start + 1) || (end < noOfPages && i == end - 2)) {
                state = DotStateHolder.DotState.MEDIUM;
            } else {
                state = DotStateHolder.DotState.INACTIVE;
            }
            dots.get(i).setState(state);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes a slot of dotSize plus spacing; at density 2 that is 24 px, so six dots
        // ask for 144 px.
        int width = (int) (visibleCount() * (dotSize + spacing));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) dotSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = visibleCount();
        // Centres the run of slots in the view and puts the first dot in the middle of the first
        // slot.
        float left = (getWidth() - count * (dotSize + spacing)) / 2 + (dotSize + spacing) / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            DotStateHolder.DotState state = dots.get(start + i).getState();
            float radius = dotSize / 2;
            if (state == DotStateHolder.DotState.MEDIUM) {
                radius *= 0.75f;
            } else if (state == DotStateHolder.DotState.SMALL) {
                radius *= 0.5f;
            }
            canvas.drawCircle(left + i * (dotSize + spacing), cy, radius,
                    state == DotStateHolder.DotState.ACTIVE ? activePaint : inactivePaint);
        }
    }
}
