/*
 * Holds the label of an entry that leads to a root comment's full replies. The item is keyed by
 * that root comment ID.
 */
package com.yixia.comment.common.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

public class FeedGoCommentDetailDescItemData extends BaseItemData {

    /**
     * Starts with a fixed default label that only setDesc or direct assignment replaces.
     */
    public String desc = "查看全部回复";

    //根评论ID
    public String scmtid = "";

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getScmtid() {
        return scmtid;
    }

    public void setScmtid(String scmtid) {
        this.scmtid = scmtid;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{scmtid};
    }

    @Override
    public Object[] contentSameCompare() {
        // The empty array leaves desc out of the content comparison, so changing only the label is
        // not reported as changed content.
        return new Object[0];
    }
}
