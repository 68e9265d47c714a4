/*
 * Wraps a list of WeiboUserBean entries. The list is null until assigned, and both comparison
 * methods return an empty array.
 */
package com.yixia.videoeditor.user.setting.ui.po;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;
import java.util.List;

public class ListWeiboUserBean extends BaseItemData implements Serializable {
	public List<WeiboUserBean> list;

	@Override
	public Object[] itemSameCompare() {
		return new Object[0];
	}

	@Override
	public Object[] contentSameCompare() {
		return new Object[0];
	}
}
