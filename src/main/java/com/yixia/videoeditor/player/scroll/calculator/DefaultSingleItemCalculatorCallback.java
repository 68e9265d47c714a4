/*
 * Activation callback that attaches the item only when a player already exists or Wi-Fi is
 * available. With no current player and no Wi-Fi, activate does nothing. Deactivation always
 * forwards to onItemDetached for a non-null item.
 */
package com.yixia.videoeditor.player.scroll.calculator;

import android.view.View;

import com.yixia.base.BaseApp;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.scroll.listener.ScrollListener;
import com.yixia.widget.toast.ToastUtils;

/**
 * Example implementation of {@link ListViewItemActiveCalculator.ActivationCallback}
 */
public class DefaultSingleItemCalculatorCallback implements ListViewItemActiveCalculator.ActivationCallback<ScrollListener> {

	/**
	 * Static and shared by all instances, but independent of the flag in
	 * ConditionalItemCalculatorCallback.
	 */
	private static boolean hasWarnedMobile = false;

	@Override
	public void activate(ScrollListener currentItem, View view, int position) {

		if (currentItem == null) {
			return;
		}

		if (PlayerManager.getInstance().getCurrentPlayer() != null || NetworkUtils.isWifiAvailable(BaseApp.getInstance())) {

			Logger.e("DefaultSingleItemCalculatorCallback", " activeNewCurrentItem:" + position);

			currentItem.onItemAttached(view, position);

			// Reached only after an attach, so the mobile-network warning never appears when the
			// item was not attached.
			if (NetworkUtils.isNetworkAvailable(BaseApp.getInstance()) && !NetworkUtils.isWifiAvailable(BaseApp.getInstance()) && !hasWarnedMobile) {
				hasWarnedMobile = true;
				ToastUtils.show(BaseApp.getInstance(), "您正在使用移动网络观看视频~");
			}
		}


	}

	@Override
	public void deactivate(ScrollListener currentItem, View view, int position) {

		if (currentItem == null) {
			return;
		}
		Logger.e("DefaultSingleItemCalculatorCallback", " deactivateCurrentItem:" + position);
		currentItem.onItemDetached(view, position);
	}
}
