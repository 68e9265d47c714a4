/*
 * Holds one account history entry with its source, amount, symbol, status code, time and title.
 * Neither comparison method lists any field.
 */
package com.yixia.videoeditor.user.setting.ui.po;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class AccountHistoryBean extends BaseItemData implements Serializable {
	public String from;
	/**
	 * Boxed Double, so it may be null, and unboxing a null into a double throws.
	 */
	public Double money;
	public String symbol;
	public int status;
	public String time;
	public String title;

	@Override
	public Object[] itemSameCompare() {
		return new Object[0];
	}

	@Override
	public Object[] contentSameCompare() {
		return new Object[0];
	}
}
