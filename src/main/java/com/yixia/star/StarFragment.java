package com.yixia.star;

import com.yixia.bridge.page.PageHost;
import com.yixia.fragmentmanager.PlaceholderFragment;

/**
 * The star tab (bottom-bar position 2): its root page is com.yixia.star.ui.StarFragment.
 */
public class StarFragment implements PageHost {

    @Override
    public Class<? extends PlaceholderFragment> getPageClass() {
        return com.yixia.star.ui.StarFragment.class;
    }

    /**
     * Reselecting the star tab pops one page when pages are stacked above its root. Other
     * positions are not this tab's.
     */
    @Override
    public void onTabReselected(PlaceholderFragment fragment, int position) {
        if (position != 2) {
            return;
        }
        if (fragment.getChildFragmentManager().getBackStackEntryCount() > 1) {
            fragment.popChild();
        }
    }
}
