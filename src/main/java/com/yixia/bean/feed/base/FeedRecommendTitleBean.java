/*
 * Title-only feed row holding one public title string, null until set, with compare methods that
 * return empty arrays.
 */
package com.yixia.bean.feed.base;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;

/**
 * 推荐好友界面
 */

public class FeedRecommendTitleBean extends BaseItemData implements  DontObs {


    public String title;

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
}
}
