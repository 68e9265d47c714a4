package com.yixia.comment.common.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

/**
 * The loading / failed / empty row after a comment list. status is the list's load state as the
 * list managers set it; the holders pick the view for it.
 */
public class FeedCommentLoadStatusItemData extends BaseItemData {

    public int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{"" + status};
    }
}
