/*
 * Item data for the large map row: a title, a map image string read by MapLocationHolder, and up
 * to three small-item beans bound by MapItemHolder.
 */
package com.yixia.map.bean;

import com.yixia.bean.itemdata.BaseItemData;

/**
 * 描述：地图大图
 */

public class MapBean extends BaseItemData {
    public int TYPE = 0;
    public MapItemBean topicItemBean1;
    public MapItemBean topicItemBean2;
    public MapItemBean topicItemBean3;
    public String title = "";
    public String map_str="";

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
