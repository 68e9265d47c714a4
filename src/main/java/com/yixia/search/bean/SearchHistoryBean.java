/*
 * Marks a search-history row; it declares no fields, and SearchHistoryHolder binds it without
 * reading anything from it.
 */
package com.yixia.search.bean;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * 若为videobean需要解析那边逻辑都去到那边进行，不然要解析，因为映射的串ID值要重新解析的进行别的处理
 *
 */
public class SearchHistoryBean extends BaseItemData implements Serializable {

	@Override
	public Object[] itemSameCompare() {
		return new Object[0];
	}

	@Override
	public Object[] contentSameCompare() {
		return new Object[0];
	}
	
}
