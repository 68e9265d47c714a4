/*
 * Looks up a gallery cell's four views once, when the holder is created, so binding code can set
 * them through these public fields without searching the layout again.
 */
package com.yixia.mprecord.record.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.mprecord.R;

/**
 * A gallery cell: the thumbnail, a video's length and the mark of the selected cell.
 */
public class LocalVideoViewHolder extends RecyclerView.ViewHolder {
    public final View itemLayout;
    public final SimpleDraweeView thumbnailView;
    public final TextView durationView;
    public final View selectedView;

    public LocalVideoViewHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.mprecord_localvideo_item);
        // The item layout must hold a Fresco SimpleDraweeView under this id, or the cast throws.
        thumbnailView = (SimpleDraweeView) itemView.findViewById(R.id.mprecord_localvideo_thumb);
        durationView = (TextView) itemView.findViewById(R.id.mprecord_localvideo_duration);
        selectedView = itemView.findViewById(R.id.mprecord_localvideo_selected);
    }
}
