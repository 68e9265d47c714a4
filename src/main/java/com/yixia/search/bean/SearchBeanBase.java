/*
 * Base for cached search entries, persisting a timestamp column that sorts entries newest first.
 */
package com.yixia.search.bean;

import com.j256.ormlite.field.DatabaseField;
import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * 搜索缓存数据的基类，按时间倒序排列
 * 
 */
public class SearchBeanBase extends BaseItemData implements Serializable, Comparable<SearchBeanBase>{
	@DatabaseField
	public long oridebytime = 0;
	public long getOridebytime() {
		return oridebytime;
	}

	public void setOridebytime(long oridebytime) {
		this.oridebytime = oridebytime;
	}

	@Override
	public Object[] itemSameCompare() {
		return new Object[0];
	}

	@Override
	public Object[] contentSameCompare() {
		return new Object[0];
	}

	/**
	 * Sorts descending by oridebytime: 200 against 100 gives -1, so the 200 entry comes first, and
	 * equal times give 0. Comparing instead of subtracting avoids long overflow.
	 */
	@Override
	public int compareTo(SearchBeanBase another) {
		return getOridebytime() > another.getOridebytime() ? -1 : (getOridebytime() < another.getOridebytime() ? 1 : 0);
	}

}
