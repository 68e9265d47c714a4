/*
 * Adapter for the share-to-friends list that builds one ShareFriendsHolder per row and hands it
 * the adapter's holder agent.
 */
package com.yixia.videoeditor.home.ui.share.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.home.ui.share.holder.ShareFriendsHolder;

public class ShareFriendsAdapter extends BaseAdapter{

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The view type is ignored: every row, whatever viewType says, gets a ShareFriendsHolder, so
     * the list holds a single kind of row.
     */
    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        return new ShareFriendsHolder(parent, getHolderAgent());
    }
}
