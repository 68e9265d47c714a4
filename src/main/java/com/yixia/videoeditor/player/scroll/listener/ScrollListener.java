/*
 * Lets a scrolling list ask whether it may scroll, and report page changes and item views
 * attaching or detaching.
 */
package com.yixia.videoeditor.player.scroll.listener;

import android.view.View;

/**
 * 播放接口回调
 */
public interface ScrollListener {

	public boolean isScrollable();
	
	public void notifyPageChanged(int position);

	public void onItemAttached(View child, int position);

	public void onItemDetached(View child, int position);

}
