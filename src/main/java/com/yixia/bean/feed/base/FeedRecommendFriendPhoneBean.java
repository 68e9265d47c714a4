/*
 * Feed row for a friend-source entry: type selects the source, and title, des, isBind, imgId and
 * action are public fields set directly.
 */
package com.yixia.bean.feed.base;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;

/**
 * 推荐好友界面
 */

public class FeedRecommendFriendPhoneBean extends BaseItemData implements  DontObs {
    /**
     * type is a plain int, so nothing limits it to these two values.
     */
    public static final int WEIBO_TYPE = 1;
    public static final int PHONE_TYPE = 2;

    //type 1:sina微博  2通讯录
    public int type;

    public String title;

    public String des;

    //是否绑定
    public boolean isBind;

    //头像
    public long imgId;
    public String action;

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
