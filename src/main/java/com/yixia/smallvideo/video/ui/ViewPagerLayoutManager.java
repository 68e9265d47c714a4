/*
 * Turns a LinearLayoutManager into a one-item-per-page pager using a PagerSnapHelper, and reports
 * paging to a PageListener. The last offset passed to scrollVerticallyBy or scrollHorizontallyBy
 * is kept in scrollDelta and decides whether a detached child is reported as a forward move. When
 * scrolling goes idle with exactly one child laid out, the snapped position is reported together
 * with whether it is the last item. The snap helper and child-attach listener are bound in
 * onAttachedToWindow, and the listener is removed in onDetachedFromWindow.
 */
package com.yixia.smallvideo.video.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * <br>describe recyclerview的linearlayoutmanager
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private PagerSnapHelper snapHelper;

    private PageListener pageListener;

    private RecyclerView recyclerView;

    /**
     * Last dx or dy handed to a scroll call; positive means moving toward later items, and 0
     * counts as forward.
     */
    private int scrollDelta;


    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        initSnapHelper();
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initSnapHelper();
    }

    private void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Attaching the snap helper makes flings settle on a single item.
        snapHelper.attachToRecyclerView(view);
        recyclerView = view;
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        int turnPosition;
        switch (state) {

            case RecyclerView.SCROLL_STATE_IDLE:
                turnPosition = getPosition(snapHelper.findSnapView(this));
                // Reported only when a single child is laid out; for example, ten items settled on
                // position 9 give onScrollIdle(9, true).
                if (pageListener != null && getChildCount() == 1) {
                    pageListener.onScrollIdle(turnPosition, turnPosition == getItemCount() - 1);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                turnPosition = getPosition(snapHelper.findSnapView(this));
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                turnPosition = getPosition(snapHelper.findSnapView(this));
                break;
        }
    }

    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // A child detached after a forward or zero scroll is reported with isNext true, and
            // after a backward scroll with false.
            if (scrollDelta >= 0) {
                if (pageListener != null) {
                    pageListener.onChildDetached(true, getPosition(view));
                }
            } else {
                if (pageListener != null) {
                    pageListener.onChildDetached(false, getPosition(view));
                }
            }
        }
    };

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);

        // Every completed layout pass is forwarded when a listener is set.
        if (pageListener != null) {
            pageListener.onLayoutCompleted();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Records the offset before scrolling, so detach callbacks fired while this scroll
        // recycles views see its direction.
        scrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
