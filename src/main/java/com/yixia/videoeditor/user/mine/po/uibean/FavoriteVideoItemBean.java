/*
 * Serializable list-item data with public, directly written fields and an empty no-argument
 * constructor. Both comparison overrides return a new zero-length array and read none of the
 * fields, so the fields only carry data.
 */
package com.yixia.videoeditor.user.mine.po.uibean;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class FavoriteVideoItemBean extends BaseItemData implements Serializable{

    public String suid;

    public String title;

    public String desc;

    public String ico;

    public String userIcon;

    public String rightImgUrl;//右边的图片的URl

    public int count;

    public long updateTime;//更新时间

    public String name;

    public int type;

    public FavoriteVideoItemBean()
    {

    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
