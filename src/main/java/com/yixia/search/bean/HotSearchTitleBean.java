/*
 * Carries a section heading for the hot-search list. HotTitleHolder shows the title only when it
 * is non-empty, and hides its clean button only when type is 0.
 */
package com.yixia.search.bean;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * 热门搜索--热标题bean的是serializable，perslise可以序列化
 * 
 * @描述
 * 
 */
public class HotSearchTitleBean extends BaseItemData implements Serializable {

	public String title = "";// 标题信息
	public int type = 0;// 0:默认的热门搜索标题,1：默认的搜索历史标题布局,2:滚动的draweeview布局,3：热门地图,4：热门微博,5：热门话题

	@Override
	public Object[] itemSameCompare() {
		return new Object[0];
	}

	@Override
	public Object[] contentSameCompare() {
		return new Object[0];
	}

}
