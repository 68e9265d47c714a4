/*
 * An empty identity array makes any two count rows the same item, so the row is redrawn in place
 * when totalCount changes.
 */
package com.yixia.comment.common.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

/**
 * The "N条评论" row.
 */
public class FeedCommentTotalCountDescItemData extends BaseItemData {

    public long totalCount;

    public long getTotalCount() {
        return totalCount;
    }

    @Override
    public Object[] itemSameCompare() {
        // Empty, so every count row compares as the same item.
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{"" + totalCount};
    }
}
