package com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * 处理Recycler错乱异常
 *
 */
public class BaseStaggeredGridLayoutManager extends StaggeredGridLayoutManager {


    /**
     * Creates a StaggeredGridLayoutManager with given parameters.
     *
     * @param context      Current context, will be used to access resources.
     * @param attrs        AttributeSet passed into the RecyclerView constructor.
     * @param defStyleAttr Default style attribute to be used for styling the View.
     * @param defStyleRes  A resource ID of a style resource to use for styling the view.
     */
    public BaseStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any Throwable thrown during layout is printed and swallowed, so the app keeps running
        // even though this layout pass does not complete.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Throwable e) {
            e.printStackTrace();

        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // A failed scroll reports 0 pixels consumed, which RecyclerView treats as unable to
            // scroll any further for this step.
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Throwable e) {
        }
        return 0;
    }


    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            // A failure here only means no prefetch positions are registered for this pass.
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Throwable e) {
        }
    }
}
