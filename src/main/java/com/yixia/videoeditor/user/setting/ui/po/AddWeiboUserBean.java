/*
 * Holds a total and a weibo_id, both zero by default. Neither comparison method lists any field
 * for comparison.
 */
package com.yixia.videoeditor.user.setting.ui.po;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class AddWeiboUserBean extends BaseItemData implements Serializable {
	public int total = 0;
	public long weibo_id = 0;

	@Override
	public Object[] itemSameCompare() {
		return new Object[0];
	}

	@Override
	public Object[] contentSameCompare() {
		return new Object[0];
	}
}
