/*
 * Carries a description line tied to a root comment. For list comparison its identity is the root
 * comment ID and its content is the description text.
 */
package com.yixia.comment.common.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

public class FeedChildCommentCountDescItemData extends BaseItemData {

    public String desc;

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
        // Identity is the root ID alone. A changed desc under the same ID shows up only through
        // contentSameCompare.
        return new Object[]{scmtid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{desc};
    }
}
