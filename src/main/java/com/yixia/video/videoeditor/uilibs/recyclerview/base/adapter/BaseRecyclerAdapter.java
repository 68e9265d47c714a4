package com.yixia.video.videoeditor.uilibs.recyclerview.base.adapter;

import android.view.View;

/**
 * Holds the item click callback shared by the list adapters.
 */
public class BaseRecyclerAdapter {

    public interface OnItemClickListener {
        void onClick(int position, View view);
    }
}
