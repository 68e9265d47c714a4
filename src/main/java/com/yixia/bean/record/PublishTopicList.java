/*
 * Serializable wrapper around a list of PublishTopic that starts null until assigned; both diff
 * methods return empty arrays.
 */
package com.yixia.bean.record;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话题列表实体
 */
public class PublishTopicList extends BaseItemData implements DontObs, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Declared as a concrete ArrayList, which is itself Serializable, as are its PublishTopic
     * elements.
     */
    public ArrayList<PublishTopic> list;

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
