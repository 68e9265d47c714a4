/*
 * RecyclerView adapter for a small-video feed that picks a holder kind from each FeedBean's item
 * type. Every new holder receives the fragment and detail flag given to setParams. The adapter
 * also serves as a ListItemProvider, so scroll logic can fetch the holder at a position as a
 * ScrollListener. That lookup needs the RecyclerView passed to the second constructor.
 */
package com.yixia.smallvideo.video.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.DontObs;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.smallvideo.video.holder.SmallVideoItemPicHolder;
import com.yixia.smallvideo.video.holder.SmallVideoItemPicMoreHolder;
import com.yixia.smallvideo.video.holder.SmallVideoItemPlayHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.player.scroll.ListItemProvider;
import com.yixia.videoeditor.player.scroll.listener.ScrollListener;

public class SmallVideoAdapter extends BaseAdapter implements DontObs, ListItemProvider {
    private BaseFragment baseFragment;
    private RecyclerView mRecyclerView;
    /**
     * Read only when a holder is created, so setParams must run before holders exist; later
     * changes reach only newly created holders.
     */
    public boolean isDetial = false;

    public SmallVideoAdapter() {
    }

    public SmallVideoAdapter(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
    }

    public void setParams(BaseFragment baseFragment, boolean isDetial) {
        this.baseFragment = baseFragment;
        this.isDetial = isDetial;
    }


    @SuppressWarnings("unchecked")
    @Override
    public BaseHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        // View types 0, 1 and 2 map to the Pic, Play and PicMore holders respectively.
        switch (viewType) {
            case 0:
                holder = new SmallVideoItemPicHolder(parent);
                ((SmallVideoItemPicHolder) holder).setFragment(baseFragment, isDetial);
                break;
            case 1:
                holder = new SmallVideoItemPlayHolder(parent);
                ((SmallVideoItemPlayHolder) holder).setFragment(baseFragment, isDetial);
                break;
            case 2:
                holder = new SmallVideoItemPicMoreHolder(parent);
                ((SmallVideoItemPicMoreHolder) holder).setFragment(baseFragment, isDetial);
                break;

        }
        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        BaseItemData itemData = getItemData(position);
        // Items that are not FeedBean fall back to type 0, the Pic holder.
        int viewType = 0;
        if (itemData instanceof FeedBean) {
            FeedBean item = (FeedBean) itemData;
            viewType = item.getItemType();
        }
        return viewType;
    }

    @Override
    public ScrollListener getListItem(int position) {
        // Returns null when nothing is laid out at that position or the holder there does not
        // implement ScrollListener.
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
        return viewHolder instanceof ScrollListener ? (ScrollListener) viewHolder : null;
    }

    @Override
    public int listItemSize() {
        // Counts every adapter item, not only the visible ones.
        return getItemCount();
    }
}
