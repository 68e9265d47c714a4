/*
 * Chooses which discovery fragment class the host shows and handles a reselect of its tab, using a
 * global style flag for both decisions. Style B uses DiscoveryFeedFragment2 and the other style
 * uses DiscoveryFragment. On a reselect at position 1, a child back stack deeper than one is
 * popped. Otherwise the matching child fragment is scrolled to the top and refreshed.
 */
package com.yixia.miaopai.faxian.ui.ui;

import com.yixia.base.config.POGlobal;
import com.yixia.bridge.page.PageHost;
import com.yixia.fragmentmanager.PlaceholderFragment;

/**
 * 发现页面
 */
public class DiscoveryFragmentProvider implements PageHost {

    @Override
    public Class<? extends PlaceholderFragment> getPageClass() {

        // The flag is read on every call. onTabReselected reads it again and expects the child
        // fragment of the class chosen here.
        boolean isDiscoveryFeedStyleB = POGlobal.getDisTypeB();

        if (isDiscoveryFeedStyleB) {
            return DiscoveryFeedFragment2.class;
        } else {
            return DiscoveryFragment.class;
        }
    }

    @Override
    public void onTabReselected(PlaceholderFragment fragment, int position) {

        // Only position 1 triggers any action. Every other value is ignored.
        if (position != 1) {
            return;
        }

        boolean isDiscoveryFeedStyleB = POGlobal.getDisTypeB();

        if (isDiscoveryFeedStyleB) {

            // When more than one entry is on the child back stack, the reselect only pops the top
            // child. Scrolling and refreshing happen only when one entry or none remains.
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 1) {
                fragment.popChild();
            } else {
                // Exceptions from the lookup, the scroll or the refresh are swallowed here, so
                // they do not reach the tab host.
                try {
                    // This is null when no child of this class is attached, and then the reselect
                    // does nothing.
                    DiscoveryFeedFragment2 f = fragment.findChildFragment(DiscoveryFeedFragment2.class);
                    if (f != null) {
                        f.scrollToTop2();
                        f.autoRefreshFeeds();
                    }
                } catch (Exception e) {

                }
            }

        } else {
            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 1) {
                fragment.popChild();
            } else {
                try {
                    // Style A mirrors the branch above, using DiscoveryFragment's own scroll and
                    // refresh methods.
                    DiscoveryFragment f = fragment.findChildFragment(DiscoveryFragment.class);
                    if (f != null) {
                        f.setScrollToTop();
                        f.autoRefsh();
                    }
                } catch (Exception e) {

                }
            }
        }

    }
}
