/*
 * Holds one block of recommended users, plus the impression id and a type code that says which
 * case the block represents.
 */
package com.yixia.video.videoeditor.bean;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;
import java.util.List;

public class RecommendFriendBean extends BaseItemData implements Serializable{
    public static final int FEED_LOGIN_NO_DATA_TYPE = 1;
    public static final int RECOMMEND_LOGIN_HAS_DATA_TYPE = 2;
    public static final int OTHER_DATA_TYPE = 3;

    public String impressionId;
    public List<RecommendUserBean> list;
    public int type;

    public boolean isLoginNoData() {
        return type == FEED_LOGIN_NO_DATA_TYPE;
    }

    public boolean isLoginHasData() {
        return type == RECOMMEND_LOGIN_HAS_DATA_TYPE;
    }

    public boolean isMeData() {
        return type == OTHER_DATA_TYPE;
    }

    /**
     * Both comparison methods return empty arrays, so no field is supplied for item or content
     * matching.
     */
    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }

    /**
     * Type 3 makes this and isMeData both true.
     */
    public boolean  isShowDesc(){
        return type == OTHER_DATA_TYPE;
    }
}
