/*
 * Groups several FeedHeadBean headers into one feed item; the public list starts empty rather than
 * null, and both compare methods return empty arrays.
 */
package com.yixia.bean.feed.base;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedHeadBeanMode extends BaseItemData implements Serializable {
    public List<FeedHeadBean> feedHeadBeans = new ArrayList<>();

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
