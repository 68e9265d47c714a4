package com.yixia.mprecord.record.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The title row above the device's pictures and videos.
 */
public class PictureTitleViewHolder extends RecyclerView.ViewHolder {
    public PictureTitleViewHolder(View itemView) {
        super(itemView);
    }
}
