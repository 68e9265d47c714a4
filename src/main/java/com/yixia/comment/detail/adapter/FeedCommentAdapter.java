/*
 * Maps each row of the detail page's comment list to a view type by the class of its data, then
 * builds the holder for that type. getItemViewType and onCreateViewHolder share the private type
 * constants, so a new row kind needs an entry in both. Every holder gets the EventLogger held in
 * feedCommentContract when it is built, and isDetailAdapter picks the layout of the load-status
 * row. Both values are read only at holder creation, so they must be set before the list first
 * lays out rows.
 */
package com.yixia.comment.detail.adapter;

import android.view.ViewGroup;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.comment.common.event.EventLogger;
import com.yixia.comment.common.holder.FeedChildCommentCountDescHolder;
import com.yixia.comment.common.holder.FeedChildCommentHolder;
import com.yixia.comment.common.holder.FeedCommentLoadStatusHolder;
import com.yixia.comment.common.holder.FeedCommentTitleHolder;
import com.yixia.comment.common.holder.FeedGoReplyCommentHolder;
import com.yixia.comment.common.itemdata.FeedChildCommentCountDescItemData;
import com.yixia.comment.common.itemdata.FeedChildCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.itemdata.FeedCommentTitleItemData;
import com.yixia.comment.common.itemdata.FeedGoCommentDetailDescItemData;
import com.yixia.comment.detail.holder.FeedDetailCommentHolder;
import com.yixia.mpcomments.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * detail 页面数据
 */
public class FeedCommentAdapter extends BaseAdapter implements DontObs {

    /**
     * Ids travel from getItemViewType to onCreateViewHolder inside this adapter, so each must stay
     * distinct from the others.
     */
    private static final int TYPE_COMMENT = 0;//专门用来 显示主评论
    private static final int TYPE_CHILD_COMMENT = 1;//专门用来 显示主评论 下子评论的页面
    private static final int TYPE_CHILD_COMMENT_DESC = 2;//用来描述 有多少个子评论的样式
    private static final int TYPE_GO_DETAIL_DESC = 3;
    private static final int TYPE_COMMENT_TITLE = 4;
    private static final int TYPE_COMMENT_LOAD_STATUS = 5;
    /**
     * Read only in onCreateViewHolder. When true, load-status rows use
     * feed_detail_item_load_status instead of the holder's own default layout.
     */
    public boolean isDetailAdapter = false;

    /**
     * Handed to each holder as it is built. Setting it later does not reach holders this adapter
     * has already created.
     */
    public EventLogger feedCommentContract;

    public void setFeedCommentContract(EventLogger feedCommentContract) {
        this.feedCommentContract = feedCommentContract;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the runtime class of the row data, tested in this order. A class
        // that is not listed falls back to the base adapter's type.
        BaseItemData data = getItemData(position);
        if (data instanceof FeedCommentItemData) {
            return TYPE_COMMENT;
        } else if (data instanceof FeedChildCommentItemData){
            return TYPE_CHILD_COMMENT;
        }else if (data instanceof FeedChildCommentCountDescItemData){
            return TYPE_CHILD_COMMENT_DESC;
        }else if (data instanceof FeedGoCommentDetailDescItemData){
            return TYPE_GO_DETAIL_DESC;
        } else if (data instanceof FeedCommentTitleItemData) {
            return TYPE_COMMENT_TITLE;
        }else if (data instanceof FeedCommentLoadStatusItemData){
            return TYPE_COMMENT_LOAD_STATUS;
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The raw BaseHolder lets one variable take any concrete holder. A view type with no case
        // leaves it null, and null is returned.
        BaseHolder holder = null;
        switch (viewType) {
            case TYPE_COMMENT:
                holder = new FeedDetailCommentHolder(parent);
                ((FeedDetailCommentHolder) holder).setCommentContract(feedCommentContract);
                break;
            case TYPE_CHILD_COMMENT:
                holder = new FeedChildCommentHolder(parent);
                ((FeedChildCommentHolder) holder).setCommentContract(feedCommentContract);
                break;
            case TYPE_CHILD_COMMENT_DESC:
                holder = new FeedChildCommentCountDescHolder(parent);
                ((FeedChildCommentCountDescHolder) holder).setCommentContract(feedCommentContract);
                break;
            case TYPE_GO_DETAIL_DESC:
                holder = new FeedGoReplyCommentHolder(parent);
                ((FeedGoReplyCommentHolder) holder).setCommentContract(feedCommentContract);
                break;
            case TYPE_COMMENT_TITLE:
                holder = new FeedCommentTitleHolder(parent).setCommentContract(feedCommentContract);
                break;
            case TYPE_COMMENT_LOAD_STATUS:
                // Detail pages pass their own layout for the loading, empty and error row. Other
                // pages use the holder's default constructor.
                if (isDetailAdapter) {
                    holder = new FeedCommentLoadStatusHolder(parent, R.layout.feed_detail_item_load_status).setCommentContract(feedCommentContract);
                } else {
                    holder = new FeedCommentLoadStatusHolder(parent).setCommentContract(feedCommentContract);
                }
                break;
        }
        return holder;
    }
}
