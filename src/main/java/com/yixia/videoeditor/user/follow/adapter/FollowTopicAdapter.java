/*
 * Shows the followed-topics list as a title row, one row per followed topic, and a row for the
 * no-topic state. getItemViewType picks 0, 1 or 2 from the item's class, createHolder turns that
 * number into a holder, and topic rows also receive the listener set through setTopicListener.
 */
package com.yixia.videoeditor.user.follow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.bean.follow.PoFollowSelectionBean;
import com.yixia.bean.follow.PoFollowTopicBean;
import com.yixia.bean.follow.PoFollowTopicNodataBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.follow.holder.FollowNoDataHolder;
import com.yixia.videoeditor.user.follow.holder.FollowTitleHolder;
import com.yixia.videoeditor.user.follow.holder.FollowingTopicHolder;

/**
 * 关注的话题
 */

public class FollowTopicAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read only when a topic holder is created, so setTopicListener must run before the list first
     * builds topic rows; holders already built keep the old value.
     */
    FollowingTopicHolder.TopicActionListener topicListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public FollowTopicAdapter(Context context) {
        this.context = context;
    }

    public void setTopicListener(FollowingTopicHolder.TopicActionListener topicListener) {
        this.topicListener = topicListener;
    }

    /**
     * Any type other than 1 or 2 also gets the title holder, so an unrecognised value still yields
     * a row.
     */
    public BaseHolder<BaseItemData> createHolder(ViewGroup viewGroup, int viewType) {
        BaseHolder holder;
        switch (viewType) {
            case 0://头部标题“已关注话题”
                holder = new FollowTitleHolder(viewGroup);
                break;
            case 1://关注的话题
                holder = new FollowingTopicHolder(viewGroup);
                ((FollowingTopicHolder) holder).setListener(topicListener);
                break;
            case 2://未关注话题
                holder = new FollowNoDataHolder(viewGroup);
                break;
            default:
                holder = new FollowTitleHolder(viewGroup);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        BaseItemData data = getItemData(position);
        // Starts at 0, so an item of none of the three classes is shown with the title holder. For
        // example, a PoFollowTopicBean gives 1 and so a FollowingTopicHolder carrying the
        // listener.
        int type = 0;
        if (data instanceof PoFollowSelectionBean) {
            type = 0;
        } else if (data instanceof PoFollowTopicBean) {
            type = 1;
        } else if (data instanceof PoFollowTopicNodataBean) {
            type = 2;
        }

        return type;
    }
}
