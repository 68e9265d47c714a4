/*
 * Holds a label tied to a comment id, scmtid, preset to a fixed prompt text. The identity
 * comparison uses scmtid, and the content comparison uses no values at all.
 */
package com.yixia.videoeditor.comment.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

public class FeedGoCommentDetailDescItemData extends BaseItemData {
    public String desc = "查看全部回复";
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
        // desc is left out, so an edited label contributes nothing to the content comparison.
        return new Object[0];
    }
}
