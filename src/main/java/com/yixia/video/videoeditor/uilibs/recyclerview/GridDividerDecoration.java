/*
 * Reserves and paints grid dividers. getItemOffsets gives each item a right gap as wide as the
 * drawable's intrinsic width, with none in the last column, and a bottom gap as tall as its
 * intrinsic height. onDraw then paints the drawable into those gaps for every attached child. The
 * one drawable is loaded in the constructor and has its bounds reset before each draw.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable as the gap to the right of and below every grid cell; the drawable's
 * intrinsic width and height are the gap sizes. The last column gets no right gap.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public GridDividerDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Any other layout manager counts as one column, so every bound item is treated as last
        // and gets no right gap.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = spanCount(parent);
        // The column is judged by adapter position alone. With 3 spans, position 2 gives 3 % 3 ==
        // 0 and is last, while position 4 gives 5 % 3 == 2 and is not. A view with no adapter
        // position (-1) is never last.
        boolean lastColumn = position >= 0 && (position + 1) % spanCount == 0;
        outRect.set(0, 0, lastColumn ? 0 : divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int right = child.getRight() + lp.rightMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // The bottom strip runs from the child's left edge to one divider width past its right
            // margin, so it also fills the corner where the right and bottom gaps meet.
            divider.setBounds(child.getLeft(), bottom, right + divider.getIntrinsicWidth(), bottom + divider.getIntrinsicHeight());
            divider.draw(c);
            // The right strip sits beside the child, from its top down to the edge of its bottom
            // margin.
            divider.setBounds(right, child.getTop(), right + divider.getIntrinsicWidth(), bottom);
            divider.draw(c);
        }
    }
}
