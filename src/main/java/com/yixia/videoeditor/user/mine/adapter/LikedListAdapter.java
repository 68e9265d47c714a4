/*
 * Supplies square media cells for a RecyclerView grid. Each created holder is a GridItemPicHolder
 * inflated from the photo item layout and configured with the host fragment, the clickable flag
 * and the hot-weight flag. The flags are copied into a holder only when it is created, so
 * setClickable affects only holders made after the call.
 */
package com.yixia.videoeditor.user.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.mine.holder.GridItemPicHolder;

public class LikedListAdapter extends BaseAdapter{
    private Context context;
    private BaseFragment fragment;
    private boolean showHotWeight;
    private boolean clickable;
    private boolean isSelf;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * showHotWeight stays false, so cells built by this adapter never show the hot-weight marker.
     */
    public LikedListAdapter(Context context,
                            BaseFragment fragment, boolean clickable) {
        this.context = context;
        this.fragment = fragment;
        this.clickable = clickable;
    }

    /**
     * Turns on the hot-weight marker, while clickable stays false until setClickable is called.
     */
    public LikedListAdapter(Context context,
                            BaseFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        showHotWeight = true;
    }

    public void setClickable(boolean clickable){
        this.clickable = clickable;
    }

    /**
     * Whether the list shows the logged-in user's own posts.
     */
    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        GridItemPicHolder gridItemPicHolder = new GridItemPicHolder(context, R.layout.mpuser_mine_mymedia_photo_item);
        // Options are set right after construction so the holder has a fragment before any bind or
        // tap.
        gridItemPicHolder.setOptions(fragment, clickable, showHotWeight);
        return gridItemPicHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
