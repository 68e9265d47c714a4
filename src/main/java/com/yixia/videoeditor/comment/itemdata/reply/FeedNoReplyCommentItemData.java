/*
 * Carries only a desc string and returns empty arrays for both comparisons, so no field
 * distinguishes one instance from another.
 */
package com.yixia.videoeditor.comment.itemdata.reply;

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
