package com.yixia.video.videoeditor.uilibs.recyclerview.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a BaseAdapter: [headers][inner items][load-more footer, while shown]. While on, load-more fires once
 * an item within loadMoreOffsetCount of the last is bound, and not again until loadMoreEnd says more can load.
 */
public class WrapperAdapter extends DiffCallAdapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER_BASE = 100000;
    private static final int TYPE_LOADING = 200000;
    private static final int TYPE_LOADEND = 200001;

    private final BaseAdapter adapter;
    private final List<Integer> headerTypes = new ArrayList<>();
    private final List<BaseHolder> headerHolders = new ArrayList<>();
    private int nextHeaderType = TYPE_HEADER_BASE;

    private int loadingLayout;
    private int loadEndLayout;
    private boolean showLoadMore = false;
    private boolean hasMore = false;
    private boolean loading = false;
    private int loadMoreOffsetCount = 0;
    private OnLoadMoreCall onLoadMoreCall;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WrapperAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + getHeadersCount() + i, toPosition + getHeadersCount() + i);
                }
            }
        });
    }

    public interface OnLoadMoreCall {
        void loadMoreCall();
    }

    public void setOnLoadMoreCall(OnLoadMoreCall onLoadMoreCall) {
        this.onLoadMoreCall = onLoadMoreCall;
    }

    /**
     * Sets the footer layouts: one shown while more can be loaded, one once the list has ended.
     */
    public void needLoadMore(int loadingLayout, int loadEndLayout) {
        this.loadingLayout = loadingLayout;
        this.loadEndLayout = loadEndLayout;
    }

    public void setLoadMoreOffsetCount(int loadMoreOffsetCount) {
        this.loadMoreOffsetCount = loadMoreOffsetCount;
    }

    private boolean footerShown() {
        return showLoadMore && loadingLayout != 0;
    }

    private int footerPosition() {
        return getHeadersCount() + adapter.getItemCount();
    }

    /**
     * Shows or hides the footer and turns load-more on or off with it; a later loadMoreEnd(hasMore)
     * turns load-more on or off again.
     */
    public void setShowLoadMore(boolean show) {
        setHasMore(show);
        boolean before = footerShown();
        showLoadMore = show;
        boolean after = footerShown();
        if (before && !after) {
            notifyItemRemoved(footerPosition());
        } else if (!before && after) {
            notifyItemInserted(footerPosition());
        }
    }

    /**
     * Ends the current load. hasMore true keeps load-more on and shows the loading footer; false
     * stops it and shows the end footer.
     */
    public void loadMoreEnd(boolean hasMore) {
        loading = false;
        setHasMore(hasMore);
    }

    private void setHasMore(boolean hasMore) {
        if (this.hasMore != hasMore) {
            this.hasMore = hasMore;
            if (footerShown()) {
                notifyItemChanged(footerPosition());
            }
        }
    }

    /**
     * Same as setShowLoadMore(showLoadMore) followed by loadMoreEnd(hasMore).
     */
    public void loadMoreEnd(boolean showLoadMore, boolean hasMore) {
        setShowLoadMore(showLoadMore);
        loadMoreEnd(hasMore);
    }

    public int getHeadersCount() {
        return headerHolders.size();
    }

    /**
     * Adds a header after the existing ones and returns its key for bindHeaderView and
     * removeHeaderView.
     */
    public int addHeaderView(BaseHolder holder) {
        int type = nextHeaderType++;
        headerTypes.add(type);
        headerHolders.add(holder);
        notifyItemInserted(headerHolders.size() - 1);
        return type;
    }

    public void removeHeaderView(int type) {
        int index = headerTypes.indexOf(type);
        if (index >= 0) {
            headerTypes.remove(index);
            headerHolders.remove(index);
            notifyItemRemoved(index);
        }
    }

    @SuppressWarnings("unchecked")
    public void bindHeaderView(int type, Object data) {
        int index = headerTypes.indexOf(type);
        if (index >= 0) {
            headerHolders.get(index).setData(data);
        }
    }

    /**
     * Shows the new list. With a diff callback on this adapter the change is diffed against a
     * copy of the last list shown (so a list changed in place diffs too); otherwise the inner
     * adapter's own notify decides.
     */
    public void notifyChange(List<? extends BaseItemData> datas) {
        if (getDiffCallBack() != null) {
            DiffUtil.DiffResult result = diff(adapter.getSnapDatas(), datas);
            adapter.setUiDatas(datas);
            adapter.setSnapDatas(datas != null ? new ArrayList<>(datas) : null);
            result.dispatchUpdatesTo(new ListUpdateCallback() {
                @Override
                public void onInserted(int position, int count) {
                    notifyItemRangeInserted(position + getHeadersCount(), count);
                }

                @Override
                public void onRemoved(int position, int count) {
                    notifyItemRangeRemoved(position + getHeadersCount(), count);
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    notifyItemMoved(fromPosition + getHeadersCount(), toPosition + getHeadersCount());
                }

                @Override
                public void onChanged(int position, int count, Object payload) {
                    notifyItemRangeChanged(position + getHeadersCount(), count, payload);
                }
            });
        } else {
            adapter.notify(datas);
            adapter.setSnapDatas(datas != null ? new ArrayList<>(datas) : null);
        }
    }

    /**
     * Shows the list with a full rebind, for lists changed in place.
     */
    public void notifyChangeCompat(List<? extends BaseItemData> datas) {
        adapter.setUiDatas(datas);
        adapter.setSnapDatas(datas != null ? new ArrayList<>(datas) : null);
        notifyDataSetChanged();
    }

    /**
     * Shows the list and ends loading: the list is complete, with no footer.
     */
    public void notifyChangeWithLoadMoreEnd(List<? extends BaseItemData> datas) {
        notifyChange(datas);
        loadMoreEnd(false, false);
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + adapter.getItemCount() + (footerShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeadersCount()) {
            return headerTypes.get(position);
        }
        int innerPosition = position - getHeadersCount();
        if (innerPosition < adapter.getItemCount()) {
            return adapter.getItemViewType(innerPosition);
        }
        return hasMore ? TYPE_LOADING : TYPE_LOADEND;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerTypes.contains(viewType)) {
            // The header's own view is moved into this frame when bound, so the list may hold
            // more than one frame for it (as during a change animation) without sharing a view.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        if (viewType == TYPE_LOADING || viewType == TYPE_LOADEND) {
            int layout = viewType == TYPE_LOADING ? loadingLayout : loadEndLayout;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getHeadersCount()) {
            View headerView = headerHolders.get(position).itemView;
            if (headerView.getParent() != holder.itemView) {
                if (headerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                ((FrameLayout) holder.itemView).removeAllViews();
                ((FrameLayout) holder.itemView).addView(headerView);
            }
            return;
        }
        int innerPosition = position - getHeadersCount();
        if (innerPosition >= adapter.getItemCount()) {
            return;
        }
        adapter.onBindViewHolder((BaseHolder<BaseItemData>) holder, innerPosition);
        if (innerPosition >= adapter.getItemCount() - 1 - loadMoreOffsetCount) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (hasMore && !loading && onLoadMoreCall != null) {
            loading = true;
            // Posted, so the caller may change the list without being inside a layout pass.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onLoadMoreCall != null) {
                        onLoadMoreCall.loadMoreCall();
                    }
                }
            });
        }
    }
}
