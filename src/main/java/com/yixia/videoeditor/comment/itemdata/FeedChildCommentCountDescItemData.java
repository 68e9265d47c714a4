/*
 * Holds a description string tied to a comment id, scmtid, and supplies scmtid as the identity
 * comparison value and desc as the content comparison value.
 */
package com.yixia.videoeditor.comment.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

public class FeedChildCommentCountDescItemData extends BaseItemData {
    public String desc ;
    /**
     * Starts empty rather than null, so the identity value is non-null until setScmtid passes
     * null.
     */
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
        return new Object[]{desc};
    }
}
