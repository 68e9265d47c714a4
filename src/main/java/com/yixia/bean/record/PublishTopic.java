/*
 * Serializable topic entry holding an id string stid, a display name, an isNew flag and a numeric
 * _id; both diff methods return empty arrays.
 */
package com.yixia.bean.record;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * 话题实体
 */
public class PublishTopic extends BaseItemData implements DontObs, Serializable {
    private static final long serialVersionUID = 1L;
    public        String stid;
    public        String name;
    /**
     * 是否为选择话题的新话题数据
     */
    public        boolean isNew = false;

    public long _id;

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
