/*
 * Holds an icon, a name and a nick as strings, each null by default. Both comparison methods
 * return a new empty array.
 */
package com.yixia.videoeditor.user.setting.ui.po;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class WeiboSimpleBean extends BaseItemData implements Serializable {
	public String icon;
	public String name;
	public String nick;

	@Override
	public Object[] itemSameCompare() {
		return new Object[0];
	}

	@Override
	public Object[] contentSameCompare() {
		return new Object[0];
	}
}
