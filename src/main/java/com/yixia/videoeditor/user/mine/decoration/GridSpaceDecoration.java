/*
 * Reserves and paints single-color gaps between the cells of a grid-style RecyclerView.
 * getItemOffsets gives each item a gap on its right and bottom, dropping the bottom gap on the
 * last row and the right gap on the last column. onDraw then paints strips of the same width after
 * every visible child. Edge checks depend on the span count, so they react only to
 * GridLayoutManager and StaggeredGridLayoutManager; under any other manager every item keeps both
 * gaps.
 */
package com.yixia.videoeditor.user.mine.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

import com.yixia.mpuser.R;

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private int orientation = LinearLayoutManager.VERTICAL;
    private int spacing = 1;
    private Paint paint;

    public GridSpaceDecoration(Context context, int orientation, int color, int spacing) {
        this.orientation = orientation;
        // Only LinearLayoutManager.VERTICAL or HORIZONTAL is accepted; any other value throws.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }

        // spacing is passed in dp and converted to pixels once here. For example, 1 dp at density
        // 3.0 becomes 3 px, and the int cast drops any fraction.
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, context.getResources().getDisplayMetrics());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // color is a color resource id, not an ARGB value; it is resolved through the context
        // resources.
        paint.setColor(context.getResources().getColor(color));
    }


    public GridSpaceDecoration(Context context) {
        // Defaults are vertical orientation, the white common color resource and, through the
        // three-argument constructor, 1 dp spacing.
        this(context, LinearLayoutManager.VERTICAL, R.color.mpui_common_white);
    }


    public GridSpaceDecoration(Context context, int orientation, int color) {
        this(context, orientation, color, 1);
    }

    @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Both passes run for every visible child, so each child gets a strip below and a strip to
        // its right, whatever its edge position.
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    /**
     * The result is -1 for layout managers other than the two grid types. The edge checks then
     * match no branch and return false.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * 绘制行的间隔
     */
    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {

            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // right is extended by spacing so the horizontal strip also fills the corner where it
            // meets the same child's vertical strip.
            final int right = child.getRight() + params.rightMargin + spacing;
            // The strip starts just below the child's bottom margin, in the gap that
            // getItemOffsets reserves.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + spacing;
            c.drawRect(left, top, right, bottom, paint);
        }

    }

    /**
     * 绘制列的间隔
     */
    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // The vertical strip starts past the right margin and covers only the child's height
            // plus margins; the corner below it is painted by the horizontal strip.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + spacing;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // childCount is the adapter's total item count, not the number of visible children, so
        // edges are judged against the whole data set.
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        // The bottom check runs first, so an item that is in both the last row and the last column
        // keeps its right gap and loses only its bottom gap. With 3 columns and 9 items, position
        // 8 gets (0, 0, spacing, 0).
        if (isBottomEdge(parent, itemPosition, spanCount, childCount)) {
            // 如果是最后一行，则不绘制底部
            outRect.set(0, 0, spacing, 0);
        } else if (isRightEdge(parent, itemPosition, spanCount, childCount)) {
            // 如果是最后一列，则不绘制列间隙
            outRect.set(0, 0, 0, spacing);
        } else {
            outRect.set(0, 0, spacing, spacing);
        }
    }

    /**
     * 判断是否是最后一列
     */
    private boolean isRightEdge(RecyclerView parent, int pos, int spanCount,
                                int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            // Position p ends its row when p + 1 is a multiple of spanCount, so with 3 columns
            // positions 2, 5 and 8 qualify. This counts every item as one column wide.
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {

                if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                // For horizontal staggered grids, items at or past the last full multiple of
                // spanCount form the last column. With 3 spans and 10 items the threshold is 9, so
                // only position 9 qualifies; with 9 items the threshold is also 9 and none does.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是最后一行
     */
    private boolean isBottomEdge(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            // Items past the last full row form the last row. For example, 10 items in 3 columns
            // gives 10 - 1 = 9, so only position 9 qualifies. With 9 items the threshold is
            // 9 - 3 = 6, so positions 6 to 8 qualify.
            int remainder = childCount % spanCount;
            childCount = childCount - (remainder == 0 ? spanCount : remainder);
            if (pos >= childCount) // 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Vertical staggered grids use the same plain-multiple threshold as the horizontal
            // column check above. Horizontal staggered grids treat the item whose position + 1 is
            // a multiple of spanCount as the bottom of its column, so with 3 spans that is
            // positions 2, 5 and 8.
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else
            // StaggeredGridLayoutManager 且横向滚动
            {
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
