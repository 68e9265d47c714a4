/*
 * Chooses the one list item that should be active and drives the activate and deactivate callbacks
 * when that choice changes. currentItem holds the chosen candidate and previousItem holds the last
 * item given to the callback. A change is applied only when currentItem is marked activated and
 * differs from previousItem. When scrolling stops, shouldCalculate starts from the first
 * non-scrollable visible item in the scroll direction and scans its neighbours for the most
 * visible one above 70%. While dragging or settling, calculateActive only checks whether the next
 * neighbour crossed 70%. Each time a candidate is set active, its neighbours are preloaded.
 */
package com.yixia.videoeditor.player.scroll.calculator;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.scroll.ListItemProvider;
import com.yixia.videoeditor.player.scroll.ScrollAccessor;
import com.yixia.videoeditor.player.scroll.listener.ItemCandidate;
import com.yixia.videoeditor.player.scroll.listener.ScrollListener;

/**
 * 处理viewholder的preload 和 attachView detachView
 * <p>
 * Calculates the current active item for a {@link RecyclerView}. Item visibility has to be more than 70% to be considered
 * active.
 */
public class ListViewItemActiveCalculator extends BaseActiveCalculator {

	/**
	 * Receives deactivate for the old item, then activate for the new one.
	 */
	private final ActivationCallback<ScrollListener> callback;

	private final ItemCandidate currentItem = new ItemCandidate();//candidate to activate

	/**
	 * Stays invalid until the first promoteItem call, which is why shouldCalculate checks isValid
	 * before deactivating.
	 */
	private final ItemCandidate previousItem = new ItemCandidate();//item last passed to the callback

	private final ListItemProvider itemList;

	/**
	 * Holds the same accessor as the inherited scrollAccessor field; it is used for preloading,
	 * the header count and view types.
	 */
	private ScrollAccessor scrollAccessor2;

	/**
	 * Creates a new ListViewItemCalculator
	 *
	 * @param callback the {@link ActivationCallback} to invoke when a new item is activated.
	 * @param itemList the list of {@link ScrollListener} to work on
	 */
	public ListViewItemActiveCalculator(ActivationCallback<ScrollListener> callback, ListItemProvider itemList,
	                                    final ScrollAccessor scrollAccessor) {
		super(scrollAccessor);
		this.callback = callback;
		this.itemList = itemList;
		this.scrollAccessor2 = scrollAccessor;
	}

	/**
	 * Light pass used during drag and settle. checkCandidate may replace currentItem with its
	 * neighbour, and any change is then applied. Unlike shouldCalculate, deactivate is called
	 * without checking previousItem.isValid. Both callbacks return early on a null item. The
	 * result of promoteItem is dropped.
	 */
	@Override
	protected void calculateActive(ScrollAccessor scrollAccessor) {

		//scrolling 计算当前的item
		checkCandidate(scrollAccessor, currentItem);
		// if it is changed, deactivate old one and activate new one
		if (currentItem.isActivated() && !previousItem.equals(currentItem)) {
			callback.deactivate(previousItem.getListItem(), previousItem.getView(), previousItem.getPosition());
			promoteItem(currentItem);
		}
	}

	/**
	 * Internal method that does the actual calculations if necessary.
	 */
	@Override
	public boolean shouldCalculate() {

		// Returns true only when a change was promoted at a position above 0 with a non-null item;
		// otherwise false, including when nothing changed.
		int first = scrollAccessor.getFirstVisiblePosition();

		int last = scrollAccessor.getLastVisiblePosition();


		updateActiveItem(scrollAccessor, first, last);

		// if it is changed, deactivate old one and activate new one
		boolean isAttach = false;
		if (currentItem.isActivated() && !previousItem.equals(currentItem)) {
			// On the first activation there is no previous item, so deactivate is skipped.
			if (previousItem.isValid()) {
				callback.deactivate(previousItem.getListItem(), previousItem.getView(), previousItem.getPosition());
			}
			// Must follow the deactivate call, because promoteItem overwrites previousItem.
			isAttach = promoteItem(currentItem);
		}

		return isAttach;
	}

	/**
	 * Update the currently active item by checking the current direction of scrolling.
	 */
	private void updateActiveItem(ScrollAccessor scrollAccessor, int first, int last) {

		//找到候选者
		final ItemCandidate nearestValidCandidate = findCandidate(scrollAccessor, first, last);


		// When no non-scrollable holder is visible, the active item stays as it was.
		if (nearestValidCandidate == null) {
			return;
		}

		final View nearestValidView = nearestValidCandidate.getView();
		final ScrollListener nearestValidItem = nearestValidCandidate.getListItem();

		// The starting visibility that any neighbour must beat. Measuring it also reports the
		// value through notifyPageChanged.
		int nearestValidItemVisibility =
                VisibilityCalculator.measureVisibility(nearestValidView, nearestValidItem);

		// Scrolling up scans toward earlier children, and scrolling down scans toward later ones.
		switch (scrollDirection) {
			case UP:
				scanUp(scrollAccessor, nearestValidItemVisibility, nearestValidCandidate);

				break;
			case DOWN:
				scanDown(scrollAccessor, nearestValidItemVisibility, nearestValidCandidate);
				break;
			default:
				throw new RuntimeException("not handled mScrollDirection " + scrollDirection);
		}

		// The scan marks the candidate activated only when it ended on an item different from
		// currentItem. Only then is it stored, which also triggers preloading.
		if (nearestValidCandidate.isActivated()) {
			setActiveItem(nearestValidCandidate);
		}
	}

	/**
	 * Walks children from the candidate's child index to the last one, pairing them with positions
	 * counted from the candidate's position. A child wins only with strictly higher visibility,
	 * over 70, and not scrollable, so on ties the earlier item stays.
	 */
	private void scanDown(ScrollAccessor scrollAccessor, int nearestValidItemVisibility,
	                      ItemCandidate nearestValidCandidate) {
		// Positions are paired with children by stepping one position per child index from the
		// candidate. Inside the loop currentItem is a local; after the loop the name again means
		// the field, which the activation check compares against.
		int currentPosition = nearestValidCandidate.getPosition();


		for (int index = scrollAccessor.indexOfChild(nearestValidCandidate.getView()); index < scrollAccessor.getChildCount(); index++) {

			final ScrollListener currentItem = itemList.getListItem(currentPosition);
			final View view = scrollAccessor.getChildAt(index);
			int percentageOnScreen = VisibilityCalculator.measureVisibility(view, currentItem);
			// Example: with the candidate at 60%, a neighbour at 80% takes over. With the
			// candidate at 40%, a neighbour at 65% does not, because it must also exceed 70.
			if (percentageOnScreen > nearestValidItemVisibility && percentageOnScreen > 70
			        && currentItem != null && currentItem.isScrollable() == false) {
				nearestValidItemVisibility = percentageOnScreen;
				nearestValidCandidate.set(currentPosition, view, currentItem);
			}
			currentPosition++;
		}
		//如果是前一个当前的item的位置一样,
		nearestValidCandidate.setActivated(!currentItem.equals(nearestValidCandidate));
	}

	/**
	 * Walks children backwards from the candidate's child index to 0, with positions counted down
	 * from the candidate's position. The >= means that on ties the item met later, higher on
	 * screen, wins.
	 */
	private void scanUp(ScrollAccessor scrollAccessor, int nearestValidItemVisibility,
	                    ItemCandidate nearestValidCandidate) {
		// Same pairing as scanDown, with positions decreasing one per index as the loop walks
		// toward child 0.
		int currentPosition = nearestValidCandidate.getPosition();

		for (int index = scrollAccessor.indexOfChild(nearestValidCandidate.getView()); index >= 0; index--) {
			final ScrollListener currentItem = itemList.getListItem(currentPosition);
			final View view = scrollAccessor.getChildAt(index);

			int percentageOnScreen = VisibilityCalculator.measureVisibility(view, currentItem);
			if (percentageOnScreen >= nearestValidItemVisibility && percentageOnScreen > 70
			        && currentItem != null && currentItem.isScrollable() == false) {
				nearestValidItemVisibility = percentageOnScreen;
				nearestValidCandidate.set(currentPosition, view, currentItem);
			}
			currentPosition--;
		}
		nearestValidCandidate.setActivated(!currentItem.equals(nearestValidCandidate));
	}

	/**
	 * @return an ItemCandidate that can be checked for visibility or NULL if none could be found
	 */
	private ItemCandidate findCandidate(ScrollAccessor scrollAccessor, final int first, final
	int last) {
		// When scrolling up, the starting item is the last visible position, stepping back one if
		// that item is scrollable.
		switch (scrollDirection) {
			case UP:

				int targetIndex = first;
				// findLastVisibleItemPosition gives -1 when nothing is visible; in that case
				// targetIndex keeps first.
				if (last >= 0) {
					targetIndex = last;
				}

				ScrollListener nearestListItem = itemList.getListItem(last);

				// Only one step back is taken, so an item at last - 1 is used even if it is also
				// scrollable.
				if (nearestListItem != null && nearestListItem.isScrollable()) {
					Log.e("ListViewItemActiveCal", "last list item ignore up...");
					targetIndex = last - 1;
					nearestListItem = itemList.getListItem(targetIndex);
				}

				// The candidate must be a BaseHolder with an itemView, because its view comes from
				// the holder rather than from the accessor.
				if (nearestListItem == null || !(nearestListItem instanceof BaseHolder) || ((BaseHolder) nearestListItem).itemView == null) {
					return null;
				}
				return new ItemCandidate().set(targetIndex, ((BaseHolder) nearestListItem).itemView, nearestListItem);

			case DOWN:

				int position = first;
				ScrollListener listItem = null;
				// When scrolling down, the first non-null, non-scrollable item from first to last
				// wins. listItem is reset after each scrollable item, so a range with only
				// scrollable items yields null. Example: range 2..5 where 2 is scrollable and 3 is
				// not gives a candidate at 3.
				for (int i = position; i <= last; i++) {
					listItem = itemList.getListItem(i);
					if (listItem == null) {
						continue;
					}
					if (!listItem.isScrollable()) {
						position = i;
						break;
					}
					listItem = null;
				}
				if (listItem == null || !(listItem instanceof BaseHolder) || ((BaseHolder) listItem).itemView == null) {
					return null;
				}
				return new ItemCandidate().set(position, ((BaseHolder) listItem).itemView, listItem);
			default:
				throw new RuntimeException("not handled mScrollDirection " + scrollDirection);
		}
	}

	/**
	 * Compares the current candidate with its neighbour in the scroll direction. The neighbour
	 * becomes active only if the candidate is below 70% and the neighbour is at 70% or more.
	 * Example: current 65 and next 72 switch; a current value of 75 never switches.
	 */
	private void checkCandidate(ScrollAccessor scrollAccessor, final ItemCandidate itemCandidate) {
		int visibility =
                VisibilityCalculator.measureVisibility(itemCandidate.getView(), itemCandidate.getListItem());
		ItemCandidate nextItem = new ItemCandidate();

		int nextPosition = -1;
		switch (scrollDirection) {
			case UP://找到前一个的item
				findPreviousItem(scrollAccessor, itemCandidate, nextItem);
				if (itemCandidate.hasPosition()) {
					nextPosition = itemCandidate.getPosition() - 1;
				}
				break;
			case DOWN:

				findNextItem(scrollAccessor, itemCandidate, nextItem);
				if (itemCandidate.hasPosition()) {
					nextPosition = itemCandidate.getPosition() + 1;
				}
				break;
		}

		// If no neighbour was found, nextItem has no view, so its visibility measures 0 and the
		// threshold is not crossed.
		if (crossesThreshold(visibility,
                VisibilityCalculator.measureVisibility(nextItem.getView(), nextItem.getListItem()))) {

			// A neighbour that is invalid, has no item, or is scrollable is never made active.
			if (!nextItem.isValid() || nextItem.getListItem() == null || nextItem.getListItem().isScrollable()) {
				return;
			}

			setActiveItem(nextItem);
		}
	}

	/**
	 * 找到后一个item
	 */
	private void findNextItem(ScrollAccessor scrollAccessor,
	                          final ItemCandidate itemCandidate, ItemCandidate nextItem) {
		// Finds the item one position below the candidate, skipping one further when that item is
		// scrollable. nextItem is left unset when nothing qualifies.
		int nextPosition = -1;
		if (itemCandidate.hasPosition()) {
			nextPosition = itemCandidate.getPosition() + 1;
			// The next position must be within listItemSize, and the candidate's own position must
			// be non-negative.
			if (nextPosition < itemList.listItemSize() && itemCandidate.getPosition() >= 0) {

				ScrollListener listItem = itemList.getListItem(nextPosition);

				if (listItem != null) {
					// Only a single scrollable item is skipped; the following item is used
					// whatever it is.
					if (listItem.isScrollable()) {
						nextPosition = nextPosition + 1;
						listItem = itemList.getListItem(nextPosition);
					}
					if (listItem != null && listItem instanceof BaseHolder) {
						if (((BaseHolder) listItem).itemView != null) {
							nextItem.set(nextPosition, ((BaseHolder) listItem).itemView, listItem);
						}
					}
				}
			}
		}
	}

	/**
	 * 找到前一个item
	 */
	private void findPreviousItem(ScrollAccessor scrollAccessor, final ItemCandidate itemCandidate, ItemCandidate nextItem) {
		int nextPosition;
		if (itemCandidate.hasPosition()) {
			nextPosition = itemCandidate.getPosition() - 1;
			// The candidate's position must be above 0, so the first item never has a previous
			// neighbour.
			if (nextPosition >= 0 && itemCandidate.getPosition() > 0) {

				ScrollListener listItem = itemList.getListItem(nextPosition);

				if (listItem != null) {
					// Mirrors findNextItem by stepping back one more position past a single
					// scrollable item.
					if (listItem.isScrollable()) {
						nextPosition = nextPosition - 1;
						listItem = itemList.getListItem(nextPosition);
					}
					if (listItem != null && listItem instanceof BaseHolder) {
						if (((BaseHolder) listItem).itemView != null) {
							nextItem.set(nextPosition, ((BaseHolder) listItem).itemView, listItem);
						}
					}
				}
			}
		}
	}

	/**
	 * True only when visibility moves from below 70 to 70 or above. Example: (69, 70) is true, and
	 * (70, 90) is false.
	 */
	private boolean crossesThreshold(final int i, final int j) {
		return (i < 70 && j >= 70);
	}

	/**
	 * Copies the candidate into currentItem and marks it activated, so the next pass, or
	 * activateCurrent, can promote it.
	 */
	public void setActiveItem(ItemCandidate nearestValidCandidate) {
		int nearestValidPosition = nearestValidCandidate.getPosition();
		View nearestValidView = nearestValidCandidate.getView();
		ScrollListener nearestValidItem = nearestValidCandidate.getListItem();

		this.currentItem.set(nearestValidPosition, nearestValidView, nearestValidItem);
		this.currentItem.setActivated(true);

		// Preloads the neighbours of the header-adjusted position. Example: position 5 with 1
		// header gives 4, so list items 3 and 5 are preloaded; preloadAt clamps
		// out-of-range values.
		int position = nearestValidCandidate.getPosition() - this.scrollAccessor2.getHeaderCount();

		scrollAccessor2.preloadAt(position - 1);
		scrollAccessor2.preloadAt(position + 1);
	}

	/**
	 * Records the item as previousItem, fires activate, and clears the activated flag so the same
	 * change is not applied twice.
	 */
	private boolean promoteItem(final ItemCandidate nearestValidCandidate) {
		int nearestValidPosition = nearestValidCandidate.getPosition();
		View nearestValidView = nearestValidCandidate.getView();
		ScrollListener nearestValidItem = nearestValidCandidate.getListItem();

		this.previousItem.set(nearestValidCandidate.getPosition(), nearestValidCandidate.getView(), nearestValidItem);
		callback.activate(nearestValidItem, nearestValidView, nearestValidPosition);
		nearestValidCandidate.setActivated(false);

		// Position 0 returns false even though activate was called.
		return nearestValidPosition > 0 && nearestValidItem != null;
	}

	/**
	 * currentItem is final and never null, so this returns null only when it holds no valid
	 * candidate.
	 */
	public ItemCandidate getActiveItem() {
		return (currentItem != null && currentItem.isValid()) ? currentItem : null;
	}

	/**
	 * Re-activates the held item without comparing it to previousItem. The item must be a
	 * RecyclerView.ViewHolder. The method refreshes the visibility reports of all visible items,
	 * stops the shared player when the view type is not 1, and then promotes the item.
	 */
	public boolean activateCurrent() {

		ItemCandidate nearestValidCandidate = getActiveItem();
		if (nearestValidCandidate == null || nearestValidCandidate.getListItem() == null ||
                !(nearestValidCandidate.getListItem() instanceof RecyclerView.ViewHolder)) {
			return false;
		}
		measureVisibleItems();
		View nearestValidView = ((RecyclerView.ViewHolder) nearestValidCandidate.getListItem()).itemView;
		if (nearestValidView == null) {
			return false;
		}
		// Any view type other than 1 stops current playback before the item is re-activated.
		if (scrollAccessor2.getItemViewType(nearestValidView) != 1) {
			PlayerManager.getInstance().stop();
		}
		return promoteItem(nearestValidCandidate);

	}

	/**
	 * 更新 当前展示的VIEW
	 */
	public void updateVisibleItems() {
		// Every visible BaseHolder at 50% or more first gets its real percentage from
		// measureVisibility and then notifyPageChanged(0). Example: an item at 60% receives 60,
		// then 0.
		int first = scrollAccessor2.getFirstVisiblePosition();
		int last = scrollAccessor2.getLastVisiblePosition();

		for (int j = first; j < last + 1; j++) {
			ScrollListener visibleItem = itemList.getListItem(j);
			if (visibleItem != null && visibleItem instanceof BaseHolder) {
				int visibility = VisibilityCalculator.measureVisibility(((BaseHolder) visibleItem).itemView, visibleItem);
				if (visibility >= 50) {
					visibleItem.notifyPageChanged(0);
				}
			}
		}
	}

	/**
	 * Measures the visible items so that they get their visibility reported.
	 */
	private void measureVisibleItems() {
		// The measured values are discarded; the calls are made for their notifyPageChanged side
		// effect.
		int first = scrollAccessor2.getFirstVisiblePosition();
		int last = scrollAccessor2.getLastVisiblePosition();
		for (int j = first; j < last + 1; j++) {
			ScrollListener visibleItem = itemList.getListItem(j);
			if (visibleItem != null && visibleItem instanceof BaseHolder) {
				VisibilityCalculator.measureVisibility(((BaseHolder) visibleItem).itemView, visibleItem);
			}
		}
	}


	/**
	 * Implementations receive the list item, its root view and its adapter position.
	 */
	public interface ActivationCallback<T extends ScrollListener> {
		void activate(T currentItem, View view, int position);

		void deactivate(T currentItem, View view, int position);

	}

	public void release() {
		if (currentItem != null) {
		}
		if (previousItem != null) {
		}
	}
}
