/*
 * A data-free spacer row. Both comparison methods return empty arrays, so no field tells one
 * instance from another.
 */
package com.yixia.comment.common.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

public class FeedChildCommentSpaceItemData extends BaseItemData {

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
