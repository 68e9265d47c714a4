package com.yixia.videoeditor.home.tabs;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.yixia.mp_home.R;
import com.yixia.videoeditor.home.view.BottomBar;
import com.yixia.videoeditor.home.view.BottomBarTab;
import com.yixia.widget.viewtooltip.ViewTooltip;

/**
 * Builds the three bottom-bar tabs and keeps an index-to-tab map for badge updates.
 */
public class BottomTabs {
    private final BottomBar bottomBar;
    private final Context context;
    public BottomBarTab starTab;
    public BottomBarTab discoverTab;
    SparseArray<BottomBarTab> tabsByIndex = new SparseArray<BottomBarTab>();
    public BottomBarTab homeTab;
    private ViewTooltip.TooltipView tooltip;


    public BottomTabs(BottomBar bottomBar, Context context) {
        this.bottomBar = bottomBar;
        this.context = context;
        homeTab = new BottomBarTab(context, R.drawable.mphome_dock_home_normal, R.drawable.mphome_dock_home_selected);
        discoverTab = new BottomBarTab(context, R.drawable.mphome_dock_search_normal, R.drawable.mphome_dock_search_selected);
        starTab = new BottomBarTab(context, R.drawable.mphome_dock_star_normal, R.drawable.mphome_dock_star_selected);
        // The order of addTab decides each tab's place in the bar. tabsByIndex below must use the
        // same order.
        this.bottomBar.addTab(homeTab);
        this.bottomBar.addTab(discoverTab);
        this.bottomBar.addTab(starTab);

        tabsByIndex.put(0, homeTab);
        tabsByIndex.put(1, discoverTab);
        tabsByIndex.put(2, starTab);
    }

    public void setTabClickListener(final View.OnClickListener onClickListener) {

    }

    /**
     * Only indexes 0 to 2 are registered. Any other index gets null from the SparseArray and
     * throws here. A count of zero or less hides the spot.
     */
    public void updateSpot(int index, int count) {
        BottomBarTab bottomBarTab = tabsByIndex.get(index);
        bottomBarTab.setSpotState(count > 0);
    }

    /**
     * Sets the spot of the tab at index, as updateSpot does; does nothing for an index the bar
     * doesn't hold.
     */
    public void setTabBadge(int index, int count) {
        if (tabsByIndex.get(index) != null) {
            updateSpot(index, count);
        }
    }

    /**
     * Shows the follow, comment and like counts in the tooltip at the tab of index 3, the one
     * HomeFragment badges. Nothing shows while no tab holds that index or all counts are zero.
     */
    public void setNoticeCounts(int follow, int comment, int like) {
        BottomBarTab badgeTab = tabsByIndex.get(3);
        if (badgeTab == null || follow + comment + like <= 0) {
            return;
        }
        dismissTooltip();
        tooltip = ViewTooltip.make(badgeTab)
                .text(context.getString(R.string.mphome_notice_counts, follow, comment, like))
                .clickToHide(true)
                .build();
    }

    public void dismissTooltip() {
        if (tooltip != null) {
            tooltip.dismiss();
            // Clearing the field makes a repeated dismiss a no-op.
            tooltip = null;
        }
    }

    public void onPageChanged(int position, int positionOffset, int positionOffsetPixels) {
        // Any page movement, including partial scroll offsets, dismisses the tooltip.
        dismissTooltip();
    }
}
