/*
 * Wraps a list of SimpleUserBean entries, each of which RecommendUserHolder can bind. The list is
 * null until assigned.
 */
package com.yixia.videoeditor.user.setting.ui.po;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;
import java.util.List;

public class RecommendleUserBean extends BaseItemData implements Serializable {
	public List<SimpleUserBean> list;

	@Override
	public Object[] itemSameCompare() {
		return new Object[0];
	}

	@Override
	public Object[] contentSameCompare() {
		return new Object[0];
	}
}
