/*
 * A LinearLayoutManager that catches any Throwable from layout and vertical scrolling. Layout
 * failures are printed, and a failed scroll consumes no distance, so neither reaches
 * RecyclerView's caller.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 处理Recycler错乱异常: a layout or scroll step that throws is dropped instead of crashing.
 */
public class BaseLinearLayoutManager extends LinearLayoutManager {

    public BaseLinearLayoutManager(Context context) {
        super(context);
    }

    public BaseLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // The failure is printed and dropped, and layout returns as if it had finished.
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
        // This line runs only when the scroll threw, and 0 means no pixels were scrolled.
        return 0;
    }
}
