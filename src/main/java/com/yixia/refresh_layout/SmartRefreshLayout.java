/*
 * Adds a header and a footer spinner as children and treats the first other child as the content.
 * A vertical drag past the touch slop that starts where the content cannot scroll any further is
 * intercepted, and the content then follows at half the finger's distance. On release past the
 * threshold, the content is parked at the threshold, the spinner starts and the listener is
 * called. The page ends the work with finishRefresh or finishLoadMore, which put the offset,
 * spinners and state back to None.
 */
package com.yixia.refresh_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.refresh_layout.api.RefreshLayout;
import com.yixia.refresh_layout.constant.RefreshState;
import com.yixia.refresh_layout.internal.LoadingDrawable;
import com.yixia.refresh_layout.listener.OnMultiPurposeListener;

/**
 * Holds one scrolling content view: pulled down at its top it refreshes, pulled up at its end it loads
 * more, once the pull passes a threshold.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private final int threshold;
    private final ImageView headerView;
    private final ImageView footerView;
    private final LoadingDrawable headerSpinner = new LoadingDrawable();
    private final LoadingDrawable footerSpinner = new LoadingDrawable();
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private RefreshState state = RefreshState.None;
    private OnMultiPurposeListener listener;
    private float downY;
    private float offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, e.g. 180 px at density 3. It is both the pull needed to trigger and the
        // width and height of each spinner view.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = new ImageView(context);
        headerView.setImageDrawable(headerSpinner);
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(threshold, threshold, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        footerView = new ImageView(context);
        footerView.setImageDrawable(footerSpinner);
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(threshold, threshold, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        this.listener = listener;
    }

    public RefreshState getState() {
        return state;
    }

    /**
     * The header and footer are added in the constructor, so the content is the first child that
     * is neither; null when nothing else was added.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) return child;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        // While work is running, touches go to the content so it scrolls normally and no new pull
        // starts.
        if (content == null || state == RefreshState.Refreshing || state == RefreshState.Loading) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // A positive dy is a downward drag; canScrollVertically(-1) being false means the
            // content is at its top.
            if (dy > touchSlop && refreshEnabled && !content.canScrollVertically(-1)) {
                setState(RefreshState.PullDownToRefresh);
                return true;
            }
            // canScrollVertically(1) being false means the content is at its end.
            if (dy < -touchSlop && loadMoreEnabled && !content.canScrollVertically(1)) {
                setState(RefreshState.PullUpToLoad);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Measured from the ACTION_DOWN seen in onInterceptTouchEvent, slop included, and
                // halved as resistance: a 240 px drag moves the content 120 px. The clamps keep a
                // pull-down from going above zero and a pull-up from going below it.
                float dy = ev.getY() - downY;
                if (state == RefreshState.PullDownToRefresh) {
                    moveContent(Math.max(0, dy / 2));
                } else if (state == RefreshState.PullUpToLoad) {
                    moveContent(Math.min(0, dy / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example at threshold 180: a 400 px drag left offset at 200, which starts a
                // refresh; a 300 px drag gives 150, which snaps back through reset.
                if (state == RefreshState.PullDownToRefresh && offset >= threshold) {
                    moveContent(threshold);
                    headerView.setVisibility(VISIBLE);
                    headerSpinner.start();
                    setState(RefreshState.Refreshing);
                    if (listener != null) listener.onRefresh(this);
                } else if (state == RefreshState.PullUpToLoad && -offset >= threshold) {
                    moveContent(-threshold);
                    footerView.setVisibility(VISIBLE);
                    footerSpinner.start();
                    setState(RefreshState.Loading);
                    if (listener != null) listener.onLoadMore(this);
                } else if (state != RefreshState.Refreshing && state != RefreshState.Loading) {
                    reset();
                }
                return true;
        }
        return true;
    }

    /**
     * offset mirrors the content's translation, so the release check knows how far it was pulled.
     */
    private void moveContent(float y) {
        offset = y;
        View content = content();
        if (content != null) content.setTranslationY(y);
    }

    /**
     * Calls with the current state are dropped, so the listener hears each change once.
     */
    private void setState(RefreshState newState) {
        if (newState == state) return;
        RefreshState old = state;
        state = newState;
        if (listener != null) listener.onStateChanged(this, old, newState);
    }

    private void reset() {
        headerSpinner.stop();
        footerSpinner.stop();
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
        moveContent(0);
        setState(RefreshState.None);
    }

    @Override
    public void finishRefresh() {
        // Ignored unless a refresh is running, so a finish arriving after a load-more has started
        // does not cancel it.
        if (state == RefreshState.Refreshing) reset();
    }

    @Override
    public void finishLoadMore() {
        if (state == RefreshState.Loading) reset();
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }
}
