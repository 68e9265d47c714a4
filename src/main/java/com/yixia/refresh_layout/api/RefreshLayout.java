package com.yixia.refresh_layout.api;

/**
 * A layout that is pulled down to refresh and pulled up to load more; the page tells it when
 * the work is done.
 */
public interface RefreshLayout {

    void finishRefresh();

    void finishLoadMore();

    void setRefreshEnabled(boolean enabled);

    void setLoadMoreEnabled(boolean enabled);
}
