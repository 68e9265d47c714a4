/*
 * Gives the scroll calculators indexed access to list items as ScrollListener objects.
 */
package com.yixia.videoeditor.player.scroll;

import com.yixia.videoeditor.player.scroll.listener.ScrollListener;

/**
 * 项目list列表
 */
public interface ListItemProvider {

	int listItemSize();

	/**
	 * 获取item
	 */
	ScrollListener getListItem(int position);


}
