/*
 * Holds the three tab pages and forwards show and hide to each page that also implements
 * PageSwitcher, always in the order home, discover, star.
 */
package com.yixia.videoeditor.home.tabs;

import com.yixia.bridge.page.PageHost;
import com.yixia.bridge.page.PageSwitcher;
import com.yixia.miaopai.faxian.ui.ui.DiscoveryFragmentProvider;
import com.yixia.star.StarFragment;
import com.yixia.videoeditor.home.ui.HomeChildPopper;

public class TabDispatcher {
    public PageHost starTab = new StarFragment();
    public PageHost discoverTab = new DiscoveryFragmentProvider();
    public PageHost homeTab = new HomeChildPopper();

    /**
     * Returns the host as a PageSwitcher, or null when it doesn't implement one, so pages without
     * visibility callbacks are skipped.
     */
    private PageSwitcher asCallback(PageHost host) {
        if (host instanceof PageSwitcher) {
            return (PageSwitcher) host;
        }
        return null;
    }

    /**
     * The fields are public, so each pass uses whatever page a field holds at call time.
     */
    public void show() {
        if (asCallback(homeTab) != null) {
            asCallback(homeTab).onShow();
        }
        if (asCallback(discoverTab) != null) {
            asCallback(discoverTab).onShow();
        }
        if (asCallback(starTab) != null) {
            asCallback(starTab).onShow();
        }
    }

    public void hide() {
        if (asCallback(homeTab) != null) {
            asCallback(homeTab).onHide();
        }
        if (asCallback(discoverTab) != null) {
            asCallback(discoverTab).onHide();
        }
        if (asCallback(starTab) != null) {
            asCallback(starTab).onHide();
        }
    }
}
