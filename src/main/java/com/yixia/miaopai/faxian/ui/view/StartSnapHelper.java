/*
 * Adjusts paging snap behaviour for a RecyclerView so that, with a LinearLayoutManager, the item
 * chosen to settle on is aligned to the list's start padding rather than centred. findSnapView
 * picks the first visible item or the one after it. calculateDistanceToFinalSnap measures how far
 * that item's start is from the start padding. The smooth scroller from createSnapScroller
 * animates that distance in a short, capped time. Along the way, the view with id find_shadow
 * inside the snapped item has its background cleared, and the neighbouring item's find_shadow is
 * given a fixed dark colour.
 */
package com.yixia.miaopai.faxian.ui.view;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.yixia.mpfeed.R;

public class StartSnapHelper extends PagerSnapHelper {
    /**
     * Created lazily from the first layout manager passed to the getters and reused for every
     * later call, even if another layout manager is passed.
     */
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;
    /**
     * Kept from attachToRecyclerView because createSnapScroller needs its context and
     * onTargetFound reads its current layout manager; it must be attached before a snap scroller
     * is built.
     */
    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Index 0 holds the horizontal distance and index 1 the vertical one; an axis the layout
        // manager cannot scroll stays 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        Log.e("StartSnapHelpter", " calculateDistanceToFinalSnap");
        return out;
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        // A positive result means the item starts past the start padding and the list must scroll
        // forward: with a decorated start of 40 and a padding of 16, it returns 24 pixels.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Only linear layouts get start alignment; other layout managers keep the parent's
        // centre-based choice.
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                return pickSnapView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return pickSnapView(layoutManager, getVerticalHelper(layoutManager));
            }
        } else {
            return super.findSnapView(layoutManager);
        }
    }

    // Snaps to the first visible item if at least half of it is shown, otherwise to the next one;
    // the snapped item's shadow is cleared and the other one is dimmed.
    private View pickSnapView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View snapView = null;
        if (layoutManager instanceof LinearLayoutManager) {
            int firstChild = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            boolean isLastItem = ((LinearLayoutManager) layoutManager)
                    .findLastCompletelyVisibleItemPosition()
                    == layoutManager.getItemCount() - 1;
            // A null snap view makes the helper skip snapping, so a list scrolled to show its last
            // item completely stays where the user left it.
            if (firstChild == RecyclerView.NO_POSITION || isLastItem) {
                return null;
            }

            View child1 = layoutManager.findViewByPosition(firstChild);
            // The decorated end is measured from the parent's edge, so this asks whether at least
            // half the item is still on screen. With an item 600 tall whose end is at 320, 320 >=
            // 300 and it is kept; with its end at 250, the next item is chosen.
            if (helper.getDecoratedEnd(child1) >= helper.getDecoratedMeasurement(child1) / 2 && helper.getDecoratedEnd(child1) > 0) {
                snapView = child1;
                if (child1 != null && child1.findViewById(R.id.find_shadow) != null) {
                    child1.findViewById(R.id.find_shadow).setBackground(null);
                }
                // child1 is reused here to hold the following item, which gets the shadow colour.
                child1 = layoutManager.findViewByPosition(firstChild + 1);
                if (child1 != null && child1.findViewById(R.id.find_shadow) != null) {
                    child1.findViewById(R.id.find_shadow).setBackgroundColor(Color.parseColor("#BF000000"));
                }
                Log.e("StartSnapHelpter", "  firstChild:" + firstChild);
            } else {
                if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition()
                        == layoutManager.getItemCount() - 1) {
                    return null;
                } else {
                    Log.e("StartSnapHelpter", "  nextChild:" + firstChild + "1");
                    snapView = layoutManager.findViewByPosition(firstChild + 1);
                    if (snapView != null && snapView.findViewById(R.id.find_shadow) != null) {
                        snapView.findViewById(R.id.find_shadow).setBackground(null);
                    }
                    // In this branch child1 still holds the first visible item, the one being
                    // scrolled away, so it is the one that gets the shadow.
                    if (child1 != null && child1.findViewById(R.id.find_shadow) != null) {
                        child1.findViewById(R.id.find_shadow).setBackgroundColor(Color.parseColor("#BF000000"));
                    }
                }
            }

        } else {
            snapView = super.findSnapView(layoutManager);
        }

        return snapView;
    }

    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @Override
    protected LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // Without scroll vectors, no scroller is returned and the fling is not turned into a snap
        // scroll.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                // The distance comes from the attached RecyclerView's layout manager rather than
                // the one passed to createSnapScroller.
                int[] snapDistance = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), targetView);
                final int dx = snapDistance[0];
                final int dy = snapDistance[1];
                if (targetView != null && targetView.findViewById(R.id.find_shadow) != null) {
                    targetView.findViewById(R.id.find_shadow).setBackground(null);
                }
                // The time is driven by the longer of the two axes, so a diagonal distance of (30,
                // 200) is timed as 200 pixels.
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                // A time of 0 means there is nothing to move, so the scroller's action is left
                // unchanged.
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The result is milliseconds per pixel, and it scales with density. At 480 dpi
                // this is about 0.208 ms per pixel, so 1000 pixels would take about 208 ms before
                // the cap below.
                return 100f / displayMetrics.densityDpi;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // The linear time is capped at 100 ms whatever the distance. The deceleration time
                // that onTargetFound uses is derived from this value, so every snap ends quickly.
                return Math.min(100, super.calculateTimeForScrolling(dx));
            }
        };
    }
}
