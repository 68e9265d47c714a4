/*
 * Activation callback that forwards activate and deactivate to the item's onItemAttached and
 * onItemDetached. Both calls are skipped while the full-screen switch reports busy. On activation
 * it shows a one-time toast when a network is available but Wi-Fi is not.
 */
package com.yixia.videoeditor.player.scroll.calculator;

import android.view.View;

import com.yixia.base.BaseApp;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.videoeditor.player.scroll.listener.ScrollListener;
import com.yixia.videoeditor.player.utils.FullScreenSwitchUtils;
import com.yixia.widget.toast.ToastUtils;

/**
 * Example implementation of {@link ListViewItemActiveCalculator.ActivationCallback}
 */
public class ConditionalItemCalculatorCallback implements ListViewItemActiveCalculator.ActivationCallback<ScrollListener> {

	/**
	 * Static, so the warning appears at most once per process across all instances. It is separate
	 * from the flag in DefaultSingleItemCalculatorCallback.
	 */
	private static boolean hasWarnedMobile = false;

	@Override
	public void activate(ScrollListener currentItem, View view, int position) {

		// This check runs before the null and busy checks, so the warning can appear even when no
		// item is attached.
		if (NetworkUtils.isNetworkAvailable(BaseApp.getInstance()) && !NetworkUtils.isWifiAvailable(BaseApp.getInstance()) && !hasWarnedMobile) {
			hasWarnedMobile = true;
			ToastUtils.show(BaseApp.getInstance(), "您正在使用移动网络观看视频~");
		}
		if (currentItem == null) {
			return;
		}
		if (FullScreenSwitchUtils.getInstance().isBusy()) {
			return;
		}
		Logger.e("DefaultSingleItemCalculatorCallback", " activeNewCurrentItem:" + position);
		currentItem.onItemAttached(view, position);


	}

	@Override
	public void deactivate(ScrollListener currentItem, View view, int position) {
		if (currentItem == null) {
			return;
		}
		if (FullScreenSwitchUtils.getInstance().isBusy()) {
			return;
		}

		Logger.e("DefaultSingleItemCalculatorCallback", " deactivateCurrentItem:" + position);
		currentItem.onItemDetached(view, position);
	}
}
