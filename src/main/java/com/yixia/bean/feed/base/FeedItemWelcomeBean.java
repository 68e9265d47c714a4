/*
 * Welcome item for a feed list with no fields; it implements DontObs, and both compare methods
 * return empty arrays.
 */
package com.yixia.bean.feed.base;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;

public class FeedItemWelcomeBean extends BaseItemData implements DontObs {

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
