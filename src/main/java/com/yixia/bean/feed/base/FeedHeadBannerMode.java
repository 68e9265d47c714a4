/*
 * Banner item for a feed list that holds no data of its own; both compare methods return empty
 * arrays.
 */
package com.yixia.bean.feed.base;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class FeedHeadBannerMode extends BaseItemData implements Serializable {

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
