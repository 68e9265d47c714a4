package com.yixia.refresh_layout.listener;

import com.yixia.refresh_layout.api.RefreshLayout;
import com.yixia.refresh_layout.constant.RefreshState;

/**
 * Refresh, load more and every change of the pull state, in one listener.
 */
public interface OnMultiPurposeListener extends OnRefreshListener, OnLoadMoreListener {
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
