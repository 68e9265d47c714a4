/*
 * Handles a reselected tab for a page that hosts HomeIndicatorFragment: on the first tab it pops
 * the child back stack when it holds more than one entry, or else re-notifies the child as shown.
 */
package com.yixia.videoeditor.home.ui;

import android.support.v4.app.FragmentManager;

import com.yixia.bridge.page.PageHost;
import com.yixia.fragmentmanager.PlaceholderFragment;

public class HomeChildPopper implements PageHost {
    @Override
    public Class<? extends PlaceholderFragment> getPageClass() {
        return HomeIndicatorFragment.class;
    }

    @Override
    public void onTabReselected(PlaceholderFragment page, int position) {
        if(position == 0) {
            FragmentManager childFragmentManager = page.getChildFragmentManager();

            // With one entry or none, nothing is popped, so the child found by class gets
            // onPageShown instead, and a missing child is skipped.
            if (childFragmentManager.getBackStackEntryCount() > 1) {
                page.popChild();
            } else {
                HomeIndicatorFragment child = page.findChildFragment(HomeIndicatorFragment.class);
                if (child != null) {
                    child.onPageShown();
                }
            }
        }

    }

}
