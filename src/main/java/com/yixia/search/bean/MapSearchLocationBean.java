/*
 * Marks the current-location row in map search; it carries no fields, and MapLocationHolder reads
 * nothing from it.
 */
package com.yixia.search.bean;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * 地图搜索中当前位置条目的数据
 * 
 */
public class MapSearchLocationBean extends BaseItemData implements Serializable {


	@Override
	public Object[] itemSameCompare() {
		return new Object[0];
	}

	@Override
	public Object[] contentSameCompare() {
		return new Object[0];
	}

	
}
