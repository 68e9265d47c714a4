/*
 * An empty-state row for a comment without replies. Its desc starts empty, and both comparisons
 * return empty arrays, so desc affects neither of them.
 */
package com.yixia.comment.common.itemdata.reply;

import com.yixia.bean.itemdata.BaseItemData;

public class FeedNoReplyCommentItemData extends BaseItemData {

    public String desc = "";

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
