/*
 * Supplies rows for a RecyclerView of user entries, building a FansHolder for every view type and
 * giving each holder the follow callback and host fragment received at construction. View types
 * come straight from BaseAdapter.
 */
package com.yixia.videoeditor.user.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.utils.RelationHelper;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.mine.holder.FansHolder;

/**
 *  @description 粉丝列表
 */
public class FansAdapter extends BaseAdapter{
    private Context context;
    private RelationHelper.FollowCallback followCallback;
    private BaseFragment fragment;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Goes through createHolder, so a subclass that overrides createHolder changes the holder
        // for every row.
        return createHolder(parent, viewType);
    }

    public FansAdapter(Context context,
                     RelationHelper.FollowCallback followCallback, BaseFragment fragment) {
        this.context = context;
        this.followCallback = followCallback;
        this.fragment = fragment;
    }

    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored. Every row shares one callback and one fragment, so follow actions
        // and page pushes from any row report to the same owner.
        return new FansHolder(parent, followCallback, fragment);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
