package com.yixia.mprecord.record;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps between the cells of the four-column gallery: title rows get none; a cell gets one above and, but
 * in the last column, to its right.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private static final int COLUMNS = 4;
    private final int spacing;
    private int draftCount;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public void setDraftCount(int draftCount) {
        this.draftCount = draftCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int firstDraft = draftCount > 0 ? 1 : -1;
        int mediaTitle = draftCount > 0 ? draftCount + 1 : 0;
        int column;
        if (position == mediaTitle || (draftCount > 0 && position == 0) || position < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        } else if (position < mediaTitle) {
            column = (position - firstDraft) % COLUMNS;
        } else {
            column = (position - mediaTitle - 1) % COLUMNS;
        }
        outRect.set(0, spacing, column == COLUMNS - 1 ? 0 : spacing, 0);
    }
}
