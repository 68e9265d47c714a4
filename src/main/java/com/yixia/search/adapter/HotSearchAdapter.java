/*
 * Builds RecyclerView rows for a hot-search list that mixes three kinds of item data, each with
 * its own holder. getItemViewType maps the item's class to a code (title 1, day search 2, topic 5,
 * anything else 0), and createHolder turns that code into a holder, handing over the matching
 * click listeners at that moment. The listener setters therefore have to run before the list
 * creates its holders, because holders already built keep the listener values they were given.
 */
package com.yixia.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.utils.Logger;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.search.bean.HotDaySearchBean;
import com.yixia.search.bean.HotSearchTitleBean;
import com.yixia.search.bean.TopicSearchBean;
import com.yixia.search.holder.DefaultHolder;
import com.yixia.search.holder.HotSearchHolder;
import com.yixia.search.holder.HotTitleHolder;
import com.yixia.search.holder.TopicHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class HotSearchAdapter extends BaseAdapter {
    public View.OnClickListener hotSearchClickListener;
    public View.OnClickListener hotSearchMoreClickListener;
    public View.OnClickListener topicClickListener;
    public View.OnClickListener topicMoreClickListener;

    public HotSearchAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public void setHotSearchClickListener(View.OnClickListener c1) {
        this.hotSearchClickListener = c1;
    }

    public void setHotSearchMoreClickListener(View.OnClickListener c2) {
        this.hotSearchMoreClickListener = c2;
    }

    public void setTopicClickListeners(View.OnClickListener c3, View.OnClickListener c4) {
        this.topicClickListener = c3;
        this.topicMoreClickListener = c4;
    }

    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        BaseHolder mHolder = null;
        switch(viewType) {
            // Type 1 holders get no listener from this adapter, so title rows have no click
            // handling here.
            case 1:
                mHolder = new HotTitleHolder(parent);
                break;
            case 2:
                HotSearchHolder hotSearchHolder = new HotSearchHolder(parent);
                hotSearchHolder.setItemClickListeners(this.hotSearchClickListener, this.hotSearchMoreClickListener);
                mHolder = hotSearchHolder;
                break;
            case 5:
                TopicHolder topicHolder = new TopicHolder(parent);
                topicHolder.setClickListeners(this.topicClickListener, this.topicMoreClickListener);
                mHolder = topicHolder;
                break;
            // Code 0 covers null items, unknown classes and lookup errors, and falls back to a
            // DefaultHolder so every position still gets a view.
            default:
                mHolder = new DefaultHolder(parent);
        }

        return (BaseHolder)mHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Any exception thrown while fetching the item is logged, and the position is treated as
        // type 0.
        try {
            if(this.getItemData(position) != null) {
                if(this.getItemData(position) instanceof HotSearchTitleBean) {
                    return 1;
                }

                if(this.getItemData(position) instanceof HotDaySearchBean) {
                    return 2;
                }

                if(this.getItemData(position) instanceof TopicSearchBean) {
                    return 5;
                }
            }
        } catch (Exception e) {
            Logger.e("jdoe", "------ 热门搜索异常" + e.toString());
        }

        return 0;
    }
}
