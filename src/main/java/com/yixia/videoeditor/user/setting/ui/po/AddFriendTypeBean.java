/*
 * Carries one add-friend row for AddFriendUserHolder, made up of an icon resource id, a title, a
 * description and action text.
 */
package com.yixia.videoeditor.user.setting.ui.po;

import com.yixia.bean.itemdata.BaseItemData;

/**
 * 添加好友的bean
 */
public class AddFriendTypeBean extends BaseItemData {
	public int type = 0;
	/**
	 * Held as a long, but the holder casts it to int for setImageResource.
	 */
	public long imgId;
	public String title;
	public String des;
	public String action;

	@Override
	public Object[] itemSameCompare() {
		return new Object[0];
	}

	@Override
	public Object[] contentSameCompare() {
		return new Object[0];
	}
}
