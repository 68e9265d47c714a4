/*
 * Adapter for the reply list under one comment. getItemViewType maps each row's data class to a
 * code from 0 to 3, and createHolder builds the holder for that code. The single EventCounter is
 * passed to comment rows as their operation listener and to load-status rows as their retry
 * listener. onCreateViewHolder only delegates to createHolder.
 */
package com.yixia.comment.smallvideo.adapter.reply;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.comment.common.event.EventCounter;
import com.yixia.comment.common.holder.reply.FeedRepCommentHolder;
import com.yixia.comment.common.itemdata.FeedChildCommentSpaceItemData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.itemdata.reply.FeedReplyCommentItemData;
import com.yixia.comment.smallvideo.holder.FeedSmallVideoCommentLoadStatusHolder;
import com.yixia.comment.smallvideo.holder.reply.FeedRepSmallCommentHolder;
import com.yixia.comment.smallvideo.holder.reply.FeedSmallVideoCommentSpaceHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * feed 评论
 */
public class ReplyCommentAdapter extends BaseAdapter {

    /**
     * This is read only when holders are created, so it must be set before the list first creates
     * rows; holders built earlier keep the older value.
     */
    private EventCounter feedCommentContract;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public void setFeedCommentContract(EventCounter feedCommentContract) {
        this.feedCommentContract = feedCommentContract;
    }

    @Override
    public int getItemViewType(int position) {
        BaseItemData itemData = getItemData(position);
        // The reply class is tested before the plain comment class, so an item that matches both
        // gets 1.
        if (itemData instanceof FeedReplyCommentItemData) {
            return 1;
        }
        if (itemData instanceof FeedCommentItemData) {
            return 0;
        }
        if (itemData instanceof FeedCommentLoadStatusItemData) {
            return 2;
        }
        if (itemData instanceof FeedChildCommentSpaceItemData) {
            return 3;
        }
        // createHolder has no case for this fallback unless it equals a value from 0 to 3.
        // Otherwise the holder it returns is null.
        return super.getItemViewType(position);
    }

    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;

        switch (viewType) {
            // Codes 1 and 0 build the same holder class. Here the cast reaches
            // setOperationListener on the FeedRepCommentHolder parent; case 0 below chains the
            // same call instead.
            case 1: {
                holder = new FeedRepSmallCommentHolder(parent);
                ((FeedRepCommentHolder) holder).setOperationListener(feedCommentContract);
                break;
            }
            case 0: {
                holder = new FeedRepSmallCommentHolder(parent).setOperationListener(feedCommentContract);
                break;
            }
            case 2: {
                holder = new FeedSmallVideoCommentLoadStatusHolder(parent).setRetryListener(feedCommentContract);
                break;
            }
            // Spacer rows get no listener.
            case 3: {
                holder = new FeedSmallVideoCommentSpaceHolder(parent);
                break;
            }
            default:
                break;
        }

        return holder;
    }
}
