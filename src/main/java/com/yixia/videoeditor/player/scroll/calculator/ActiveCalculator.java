package com.yixia.videoeditor.player.scroll.calculator;

/**
 * Calculates active items (e.g. items that are currently playing)
 */
public interface ActiveCalculator {

	/**
	 * Recalculate active views if necessary?
	 */
	boolean shouldCalculate();

}
