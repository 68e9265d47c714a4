/*
 * Builds recommended-user rows in a RecyclerView, choosing one of three holder classes per item.
 * getItemViewType maps each item's userBeanType to a view type, and createHolder turns that view
 * type into a holder. It passes the listener and the description flag to every holder, and the
 * source value to the default row only. These settings are read when a holder is created, so they
 * must be set before rows are built to take effect.
 */
package com.yixia.video.videoeditor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.bean.RecommendUserBean;
import com.yixia.video.videoeditor.recommend.click.RecommendActionListener;
import com.yixia.video.videoeditor.holder.RecommendFriendHolder;
import com.yixia.video.videoeditor.holder.RecommendFriendPhoneHolder;
import com.yixia.video.videoeditor.holder.RecommendFriendWeiboHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class RecommendFriendAdapter extends BaseAdapter {
    private RecommendActionListener listener;
    private boolean showDescription = true;
    private BaseHolder holder;
    private int source;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
    }

    /**
     * View type 0 is the default user row, 1 the weibo row and 2 the phone row. For any other
     * value, such as the -1 given to items that are not RecommendUserBean, no case matches and the
     * method returns the holder last stored in the field, or null if none was created yet.
     */
    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                holder = new RecommendFriendHolder(parent);
                ((RecommendFriendHolder) holder).setCallback(listener, showDescription, source);
                break;
            case 1:
                holder = new RecommendFriendWeiboHolder(parent);
                ((RecommendFriendWeiboHolder) holder).setCallback(listener, showDescription);
                break;
            case 2:
                holder = new RecommendFriendPhoneHolder(parent);
                ((RecommendFriendPhoneHolder) holder).setCallback(listener, showDescription);
                break;
        }
        return holder;
    }

    public void setListener(RecommendActionListener listener) {
        this.listener = listener;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public int getItemViewType(int position) {
        // Items that are not RecommendUserBean keep -1.
        int type = -1;
        BaseItemData data = getItemData(position);
        if (data instanceof RecommendUserBean) {
            RecommendUserBean bean = (RecommendUserBean) data;
            if (bean.userBeanType == RecommendUserBean.weiboType) {
                type = 1;
            } else if (bean.userBeanType == RecommendUserBean.phoneType) {
                type = 2;
            } else {
                type = 0;
            }
        }
        return type;
    }
}
