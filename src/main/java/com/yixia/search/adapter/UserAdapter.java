/*
 * Supplies rows for a user list using one view type and one holder kind. Every holder receives
 * both listeners as they stand when it is created, so setClickListeners must be called before the
 * list builds its holders.
 */
package com.yixia.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.search.holder.UserHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class UserAdapter extends BaseAdapter {
    public View.OnClickListener userClickListener;
    public View.OnClickListener userMoreClickListener;

    public UserAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    /**
     * u is kept as the main listener and m as the second one, and UserHolder receives them in that
     * order.
     */
    public void setClickListeners(View.OnClickListener u, View.OnClickListener m) {
        this.userClickListener = u;
        this.userMoreClickListener = m;
    }

    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        UserHolder mHolder = null;
        mHolder = new UserHolder(parent);
        ((UserHolder)mHolder).setClickListeners(this.userClickListener, this.userMoreClickListener);
        return (BaseHolder) mHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
