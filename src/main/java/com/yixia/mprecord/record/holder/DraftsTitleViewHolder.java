package com.yixia.mprecord.record.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The drafts title row; a tap opens the drafts.
 */
public class DraftsTitleViewHolder extends RecyclerView.ViewHolder {
    public DraftsTitleViewHolder(View itemView) {
        super(itemView);
    }
}
