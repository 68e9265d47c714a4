/*
 * Sorts topic list entries into two row kinds, title rows for TopicTileBean and post rows for
 * FeedBean. getItemViewType picks a type code from the class of each entry. onCreateViewHolder
 * passes that code to createHolder, which builds the matching holder. Only post holders get the
 * click listener, and they receive it when they are created. So setItemClickListener must run
 * before the list creates its rows.
 */
package com.yixia.topic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.topic.bean.TopicTileBean;
import com.yixia.topic.holder.TopicItemHolder;
import com.yixia.topic.holder.TopicTileHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class TopicAdapter extends BaseAdapter {
    private static final int TYPE_TAG = 1;    //typeTitle
    private static final int TYPE_ITEM = 3;    //typeItem

    private BaseHolder.ItemOnClickListener itemClickListener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    //点击事件
    public void setItemClickListener(BaseHolder.ItemOnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        BaseHolder itemHolder = null;

        if (viewType == TYPE_TAG) {
            itemHolder = new TopicTileHolder(parent);   //tag
        } else if (viewType == TYPE_ITEM) {
            //video
            itemHolder = new TopicItemHolder(parent);
            // The listener is read at creation time, so holders created before
            // setItemClickListener keep whatever value the field had then.
            itemHolder.needItemOnClick(itemClickListener);
        }
        return itemHolder;
    }

    @Override
    public int getItemViewType(int position) {
        BaseItemData itemData = getItemData(position);

        if (itemData != null) {
            if (itemData instanceof TopicTileBean) {
                return TYPE_TAG;
            } else if (itemData instanceof FeedBean) {
                return TYPE_ITEM;
            }
        }

        // Null entries and entries of any other class get 0, which matches neither branch in
        // createHolder, so it returns null for them.
        return 0;
    }
}
