/*
 * Shows BaseItemData items as header entries. All of them share one view type and are built as
 * FeedHeaderItemHolder, and an optional click listener is attached to each new holder's root view.
 */
package com.yixia.videoeditor.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.home.holder.FeedHeaderItemHolder;

public class FeedHeaderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read only when a holder is created, so it must be set before the list inflates; holders
     * already built keep the listener they got.
     */
    private View.OnClickListener clickListener;

    public FeedHeaderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        FeedHeaderItemHolder itemHolder = new FeedHeaderItemHolder(parent);
        if (clickListener != null) {
            itemHolder.setRootClickListener(clickListener);
        }
        // Casting through the raw BaseHolder returns the holder as BaseHolder<BaseItemData>
        // whatever its declared type argument; the cast is unchecked.
        return (BaseHolder<BaseItemData>) (BaseHolder) itemHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public BaseItemData getItemData(int position) {
        return super.getItemData(position);
    }
}
