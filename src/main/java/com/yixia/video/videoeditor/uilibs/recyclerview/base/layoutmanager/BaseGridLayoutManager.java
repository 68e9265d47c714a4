/*
 * A GridLayoutManager whose layout pass and vertical scroll step catch any Throwable instead of
 * letting it propagate. A failed layout is printed and dropped, and a failed scroll moves nothing.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 处理Recycler错乱异常: a layout or scroll step that throws is dropped instead of crashing.
 */
public class BaseGridLayoutManager extends GridLayoutManager {

    public BaseGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BaseGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public BaseGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // The Throwable is printed and swallowed, so RecyclerView carries on as though this
            // layout pass had returned normally.
            super.onLayoutChildren(recycler, state);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Throwable e) {
        }
        // This line runs only after the scroll threw. Returning 0 reports that no distance was
        // consumed, so the list does not move on this step.
        return 0;
    }
}
