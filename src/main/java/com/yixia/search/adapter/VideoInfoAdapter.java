/*
 * Supplies rows for a video list using one view type and one holder kind. Each holder receives
 * both listeners as they stand when it is created, so setClickListeners must run before the list
 * builds any holders.
 */
package com.yixia.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.search.holder.VideoInfoHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class VideoInfoAdapter extends BaseAdapter {
    public View.OnClickListener videoClickListener;
    public View.OnClickListener videoMoreClickListener;

    public VideoInfoAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    /**
     * v is kept as the main listener and m as the second one, and VideoInfoHolder receives them in
     * that order.
     */
    public void setClickListeners(View.OnClickListener v, View.OnClickListener m) {
        this.videoClickListener = v;
        this.videoMoreClickListener = m;
    }

    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        VideoInfoHolder mHolder = null;
        mHolder = new VideoInfoHolder(parent);
        ((VideoInfoHolder)mHolder).setClickListeners(this.videoClickListener, this.videoMoreClickListener);
        return (BaseHolder) mHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
