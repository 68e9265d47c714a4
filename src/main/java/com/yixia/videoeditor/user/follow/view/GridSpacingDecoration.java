/*
 * Gives each grid item a left and bottom gap of spacing, dropping the bottom gap for some items
 * after the first six.
 */
package com.yixia.videoeditor.user.follow.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间距修饰
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.bottom = spacing;
        int position = parent.getChildLayoutPosition(view);
        if (position % 6 == 0) {
            outRect.left = spacing;
        } else {
            // Example: position 7 gives 7 % 6 = 1 and 7 / 6 = 1, so bottom becomes 0, while
            // positions 0 to 6 keep the bottom gap.
            if (position / 6 > 0) {
                outRect.bottom = 0;
            }
        }
    }
}
