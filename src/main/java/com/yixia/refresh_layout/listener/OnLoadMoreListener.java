/*
 * Callback the layout calls once a pull-up passes the threshold and loading starts.
 */
package com.yixia.refresh_layout.listener;

import com.yixia.refresh_layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
