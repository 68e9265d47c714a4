/*
 * Adds a left and bottom gap of spacing to each item, and removes the left gap for items the
 * position rules treat as the start of a row.
 */
package com.yixia.topic.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    /**
     * Public, and read on every offset pass; callers must keep both fields in line with the
     * adapter's sections.
     */
    public int bodyCount = 0;
    public int headerCount = 0;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.bottom = spacing;

        // With headerCount 1 and bodyCount 6, adapter position 5 gives 4, and (4-1)%3 is 0, so it
        // loses its left gap; position 4 gives 3 and keeps it.
        int position = parent.getChildLayoutPosition(view)-headerCount;

        if (position == 0){
            outRect.left = 0;
        }else if (position > 0 && position - 1 < bodyCount && (position -1) % 3 == 0){
            outRect.left = 0;
        } else if(position == bodyCount+1){
            outRect.left = 0;
        } else if (position > bodyCount && (position-(bodyCount == 0 ? 1 : 2)-bodyCount)%3 ==0){
            outRect.left = 0;
        }
    }
}
