/*
 * Base class for calculators that choose the active list item. On each scroll-state change it
 * first feeds the first visible position to a direction detector, whose listener updates
 * scrollDirection. It then runs the full shouldCalculate pass when the list is idle, or the
 * lighter calculateActive pass while it is dragging or settling.
 */
package com.yixia.videoeditor.player.scroll.calculator;

import android.support.v7.widget.RecyclerView;

import com.yixia.videoeditor.player.scroll.ScrollAccessor;
import com.yixia.videoeditor.player.scroll.ScrollDirectionDetector;

/**
 * Base class for calculating item activation
 */
public abstract class BaseActiveCalculator implements ActiveCalculator {

	/**
	 * Starts as DOWN so subclasses have a direction before any scroll has been sampled.
	 */
	protected ScrollDirectionDetector.ScrollDirection scrollDirection =
            ScrollDirectionDetector.ScrollDirection.DOWN;
	protected final ScrollAccessor scrollAccessor;

	public BaseActiveCalculator(final ScrollAccessor scrollAccessor) {
		this.scrollAccessor = scrollAccessor;
	}

	private final ScrollDirectionDetector directionDetector =
            new ScrollDirectionDetector(new ScrollDirectionDetector.ScrollDirectionListener() {
		@Override
		public void onDirectionChanged(ScrollDirectionDetector.ScrollDirection direction) {
			scrollDirection = direction;
		}
	});


	public void onScrollStateChanged(int state) {

		int firstVisiblePosition = scrollAccessor.getFirstVisiblePosition();
		// The direction is updated before the switch, so both passes use the latest direction.
		directionDetector.onScrolled(scrollAccessor, firstVisiblePosition);
		switch (state) {
			case RecyclerView.SCROLL_STATE_IDLE:

				// The result is ignored here; only the side effects of the full pass matter.
				shouldCalculate();

				break;

			case RecyclerView.SCROLL_STATE_DRAGGING:

			case RecyclerView.SCROLL_STATE_SETTLING:

                calculateActive(scrollAccessor);
				break;
		}
	}

    protected abstract void calculateActive(ScrollAccessor scrollAccessor);
}
