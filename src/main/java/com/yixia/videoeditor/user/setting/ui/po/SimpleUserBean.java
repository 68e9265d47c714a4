/*
 * Describes one user row for RecommendUserHolder: nick fills the summary view, desc the nick view,
 * reason the reason line, v the badge, and relation the follow button.
 */
package com.yixia.videoeditor.user.setting.ui.po;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class SimpleUserBean extends BaseItemData implements Serializable {
	public String suid;
	public String name;
	public String nick;
	public String avatar;
	public int v;
	public String desc;
	public String reason;  // 推荐原因
	public int relation;

	@Override
	public Object[] itemSameCompare() {
		return new Object[0];
	}

	@Override
	public Object[] contentSameCompare() {
		return new Object[0];
	}
}
