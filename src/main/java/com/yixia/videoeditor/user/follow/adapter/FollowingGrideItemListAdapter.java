/*
 * Fills the other-user follow grid with a single row kind: getItemViewType answers 0 for every
 * position, and createHolder ignores the type and always returns a FollowingGrideItemHolder. Each
 * new holder receives the fragment set through setDataManager as its callback, so that setter must
 * be called before the first holder is made. Holders created earlier keep the earlier value.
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

/**
 * 他人关注
 */
public class FollowingGrideItemListAdapter extends BaseAdapter {

    private Context context;
    private FollowingListFragment dataManager;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public FollowingGrideItemListAdapter(Context context) {
        this.context = context;
    }

    public BaseHolder<BaseItemData> createHolder(ViewGroup viewGroup, int viewType) {
        BaseHolder holder;
        FollowingGrideItemHolder followingGrideItemHolder;
        holder = new FollowingGrideItemHolder(viewGroup);
        followingGrideItemHolder=(FollowingGrideItemHolder)holder;
        // The fragment reference is handed to the holder here, so later setDataManager calls do
        // not reach holders that already exist.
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

    /**
     * Takes effect only for holders created after this call.
     */
    public void setDataManager(FollowingListFragment dataManager){
        this.dataManager = dataManager;
    }

}
