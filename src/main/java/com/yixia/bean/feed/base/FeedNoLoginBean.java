/*
 * Serializable feed item without fields; itemSameCompare and contentSameCompare both return empty
 * arrays.
 */
package com.yixia.bean.feed.base;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * 快速登陆
 */
public class FeedNoLoginBean extends BaseItemData implements Serializable {

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
