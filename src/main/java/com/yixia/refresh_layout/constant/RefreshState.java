package com.yixia.refresh_layout.constant;

/**
 * Where a pull stands: idle, being pulled, or working after release.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    Refreshing,
    PullUpToLoad,
    Loading
}
