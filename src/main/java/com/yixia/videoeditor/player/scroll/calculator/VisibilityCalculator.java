/*
 * Measures how much of a view is on screen as a percentage from 0 to 100, using its local visible
 * rectangle, and reports the value to the item's notifyPageChanged.
 */
package com.yixia.videoeditor.player.scroll.calculator;

import android.graphics.Rect;
import android.view.View;

import com.yixia.videoeditor.player.scroll.listener.ScrollListener;

/**
 * Calculate how much of a view is visible
 */
public class VisibilityCalculator {


	/**
	 * Example: height 400 with a visible top of 100 gives (400 - 100) * 100 / 400 = 75, and a
	 * visible bottom of 300 with top 0 also gives 75. Integer division truncates. A hidden,
	 * zero-height or off-screen view returns 0 without notifying. Without a listener, a fully
	 * visible view returns 99.
	 */
	public static int measureVisibility(final View view, ScrollListener listener) {
		int visibility = 0;
		Rect scrap = new Rect();

		final int height = view != null && view.getVisibility() == View.VISIBLE ? view.getHeight() : 0;

		if (height != 0 && view.getLocalVisibleRect(scrap)) {
			if (isScrolledUp(scrap)) {
				visibility = (height - scrap.top) * 100 / height;
			} else if (isScrolledDown(scrap, height)) {
				visibility = scrap.bottom * 100 / height;
			} else {
				visibility = 100;
			}
			if (visibility == 100 && listener == null) {
				visibility--;
			}
			if (listener != null) {
				listener.notifyPageChanged(visibility);
			}
		}

		return visibility;
	}

	private static boolean isScrolledDown(Rect scrap, int height) {
		return scrap.bottom > 0 && scrap.bottom < height;
	}

	private static boolean isScrolledUp(Rect scrap) {
		return scrap.top > 0;
	}

}
