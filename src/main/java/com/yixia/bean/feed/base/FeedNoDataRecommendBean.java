/*
 * Feed item with no fields that implements DontObs; both itemSameCompare and contentSameCompare
 * return empty arrays.
 */
package com.yixia.bean.feed.base;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;

/**
 * 推荐好友界面
 */

public class FeedNoDataRecommendBean extends BaseItemData implements  DontObs {
    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
