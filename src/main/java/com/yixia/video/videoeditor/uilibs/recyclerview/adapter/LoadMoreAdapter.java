/*
 * Gives WrapperAdapter's load-more and data calls a listener interface and method names of their
 * own, each method passing straight to one WrapperAdapter call.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.adapter;

import com.yixia.bean.itemdata.BaseItemData;

import java.util.List;

/**
 * A WrapperAdapter with no headers, under the names its older callers use.
 */
public class LoadMoreAdapter extends WrapperAdapter {

    public LoadMoreAdapter(BaseAdapter adapter) {
        super(adapter);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        // A null listener clears the call, so checkLoadMore posts nothing and load-more never
        // fires.
        setOnLoadMoreCall(listener == null ? null : new OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                listener.onLoadMore();
            }
        });
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // setShowLoadMore also sets hasMore to the same value, so enabling the footer turns
        // loading on as well.
        setShowLoadMore(enabled);
    }

    public void setFooterLayouts(int loadingLayout, int loadEndLayout) {
        needLoadMore(loadingLayout, loadEndLayout);
    }

    public void setData(List<? extends BaseItemData> datas) {
        // Rebinds every row through notifyChangeCompat with no diff, even when a diff callback is
        // set.
        notifyChangeCompat(datas);
    }

    public void loadComplete(boolean showLoadMore, boolean hasMore) {
        loadMoreEnd(showLoadMore, hasMore);
    }
}
