/*
 * Serializable list item carrying one image URL; each comparison override returns a new empty
 * array without reading imgUrl.
 */
package com.yixia.videoeditor.user.mine.po.uibean;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class GridItemVideoBean extends BaseItemData implements Serializable{

    public String imgUrl;

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
