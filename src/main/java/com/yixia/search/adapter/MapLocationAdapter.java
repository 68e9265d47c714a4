/*
 * Supplies rows for a list of map locations in which every position uses view type 0 and the same
 * holder. Each new holder receives the adapter's current click listener, so setClickListener must
 * be called before the list starts creating holders.
 */
package com.yixia.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.search.holder.MapLocationItemHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class MapLocationAdapter extends BaseAdapter {
    public View.OnClickListener clickListener;

    public MapLocationAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        MapLocationItemHolder mHolder = null;
        mHolder = new MapLocationItemHolder(parent);
        ((MapLocationItemHolder) mHolder).setClickListener(this.clickListener);
        return (BaseHolder) mHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // With a single type, every row uses the same holder whatever the item is.
        return 0;
    }
}
