/*
 * Callback the layout calls once a pull-down passes the threshold and refreshing starts.
 */
package com.yixia.refresh_layout.listener;

import com.yixia.refresh_layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
