/*
 * Lists a post's liking users below a header row. Each item's own type picks the holder: 1 builds
 * the header holder, and 0 or any other value builds a user row. Both holders receive the fragment
 * stored by setHeaderViewAndListener.
 */
package com.yixia.videoeditor.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.bean.feed.home.PostsLikedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.utils.RelationHelper;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.home.holder.LikedAndPlayHolder;
import com.yixia.videoeditor.home.holder.LikedPlayHeadHolder;
import com.yixia.videoeditor.home.ui.LikedPlayFragment;

public class LikedUsersAdapter extends BaseAdapter {
    private LikedPlayFragment headerView;
    private RelationHelper.FollowCallback userClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        BaseHolder itemHolder = null;
        switch (viewType) {
            case 0:
                itemHolder = new LikedAndPlayHolder(parent, headerView, userClickListener);
                break;
            case 1:
                itemHolder = new LikedPlayHeadHolder(parent, headerView);
                break;
            default:
                itemHolder = new LikedAndPlayHolder(parent, headerView, userClickListener);
                break;
        }
        return itemHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a PostsLikedBean.PostsLikedList: any other class throws
        // ClassCastException here, and a null item throws NullPointerException.
        return ((PostsLikedBean.PostsLikedList) getItemData(position)).getType();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Must run before the list first lays out, because both references go to each holder's
     * constructor and stay null until set.
     */
    public void setHeaderViewAndListener(LikedPlayFragment headerView, RelationHelper.FollowCallback userClickListener) {
        this.headerView = headerView;
        this.userClickListener = userClickListener;
    }
}
