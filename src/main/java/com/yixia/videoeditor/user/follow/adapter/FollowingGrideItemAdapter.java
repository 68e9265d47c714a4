/*
 * Supplies the rows of a grid in which every item looks the same: getItemViewType always returns
 * 0, and createHolder always builds a FollowingGrideItemHolder without reading the view type. Each
 * holder gets the fragment from setDataManager as its callback, so that call must come before the
 * grid creates its first holder.
 */
package com.yixia.videoeditor.user.follow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.follow.page.FollowingListFragment;
import com.yixia.videoeditor.user.follow.holder.FollowingGrideItemHolder;

public class FollowingGrideItemAdapter extends BaseAdapter {

    private Context context;
    private FollowingListFragment dataManager;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public FollowingGrideItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * The viewType argument is never read, so even a different type value would still produce this
     * single holder kind.
     */
    public BaseHolder<BaseItemData> createHolder(ViewGroup viewGroup, int viewType) {
        BaseHolder holder;
        FollowingGrideItemHolder followingGrideItemHolder;
        holder = new FollowingGrideItemHolder(viewGroup);
        followingGrideItemHolder=(FollowingGrideItemHolder)holder;
        // This is null if setDataManager has not run yet, and the holder keeps whatever reference
        // it receives here.
        followingGrideItemHolder.setCallback(dataManager);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public BaseItemData getItemData(int position) {
        return super.getItemData(position);
    }

    public void setDataManager(FollowingListFragment dataManager){
        this.dataManager = dataManager;
    }

}
