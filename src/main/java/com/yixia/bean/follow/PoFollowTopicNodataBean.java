/*
 * Marks an empty topic list row: type() is always "nodata", and isMy records whether the list is
 * the current user's own.
 */
package com.yixia.bean.follow;

import com.yixia.bean.itemdata.TypeItemData;

import java.io.Serializable;

/**
 * 话题空列表
 */
public class PoFollowTopicNodataBean extends TypeItemData implements Serializable {

    /**
     * Defaults to false; it is read through isMy() and written through setMy().
     */
    private boolean isMy;

    @Override
    public String type() {
        return "nodata";
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }

    public boolean isMy() {
        return isMy;
    }

    public void setMy(boolean isMy) {
        this.isMy = isMy;
    }
}
