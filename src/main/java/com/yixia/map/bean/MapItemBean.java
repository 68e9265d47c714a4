/*
 * Item data for one small map tile, carrying a type number and an image string; both comparison
 * hooks return empty arrays.
 */
package com.yixia.map.bean;

import com.yixia.bean.itemdata.BaseItemData;

/**
 * 描述：地图小图
 */

public class MapItemBean extends BaseItemData {
    public int DATA_TYPE = 0;
    public String pic_str = "";


    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
