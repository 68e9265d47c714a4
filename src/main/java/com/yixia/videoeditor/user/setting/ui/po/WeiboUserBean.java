/*
 * Holds one user's suid, nick, avatar, badge value, description, weibo_nick and relation. The
 * strings start empty rather than null, so string calls on an unset field do not throw.
 */
package com.yixia.videoeditor.user.setting.ui.po;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class WeiboUserBean extends BaseItemData implements Serializable {
	public String suid = "";
	public String nick = "";
	public String avatar = "";
	public int v = 0;
	public String desc = "";
	public String weibo_nick = "";
	public int relation = 0;

	@Override
	public Object[] itemSameCompare() {
		return new Object[0];
	}

	@Override
	public Object[] contentSameCompare() {
		return new Object[0];
	}
}
