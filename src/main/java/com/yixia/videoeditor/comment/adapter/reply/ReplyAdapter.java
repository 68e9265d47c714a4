/*
 * Builds the rows of the reply list: the root comment, its replies and a load-status row. Each row
 * gets its view type from its item's data class. createHolder builds the matching holder and wires
 * it to the ReplyCommentContract. onCreateViewHolder only delegates to createHolder. The contract
 * is read when each holder is built, so setContract has to be called before rows are created.
 */
package com.yixia.videoeditor.comment.adapter.reply;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.comment.contract.ReplyCommentContract;
import com.yixia.videoeditor.comment.holder.FeedCommentLoadStatusHolder;
import com.yixia.videoeditor.comment.holder.reply.FeedRePlyCommentHolder;
import com.yixia.videoeditor.comment.holder.reply.FeedReplyRootCommentHolder;
import com.yixia.videoeditor.comment.itemdata.FeedCommentItemData;
import com.yixia.videoeditor.comment.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.videoeditor.comment.itemdata.reply.FeedReplyCommentItemData;

public class ReplyAdapter extends BaseAdapter {
    /**
     * This is shared by every holder this adapter creates; it is null until setContract is called.
     */
    private ReplyCommentContract contract;
    private static final int TYPE_PARENT_COMMENT    = 0;//父评论描述
    private static final int TYPE_CHILD_COMMENT     = TYPE_PARENT_COMMENT + 1;//子评论
    private static final int TYPE_COMMENT_LOAD_STATUS = TYPE_PARENT_COMMENT + 2;//父评论loading

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setContract(ReplyCommentContract contract) {
        this.contract = contract;
    }

    @Override
    public int getItemViewType(int position) {
        BaseItemData itemData = getItemData(position);
        // Replies are tested before plain comments, so an item that is an instance of both classes
        // is shown as a reply, not as the root.
        if(itemData instanceof FeedReplyCommentItemData) {
            return TYPE_CHILD_COMMENT;
        } else if(itemData instanceof FeedCommentItemData) {
            return TYPE_PARENT_COMMENT;
        } else if(itemData instanceof FeedCommentLoadStatusItemData) {
            return TYPE_COMMENT_LOAD_STATUS;
        }

        // Any other item class falls back to the base adapter's type, and createHolder returns
        // null for any type outside the three constants.
        return super.getItemViewType(position);
    }

    /**
     * This is public, so holders can also be built outside the RecyclerView callback. They are
     * built the same way and read the contract as it stands at that moment.
     */
    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        switch (viewType) {
            case TYPE_PARENT_COMMENT:
                holder = new FeedReplyRootCommentHolder(parent).setCommentActionListener(contract);
                break;
            case TYPE_CHILD_COMMENT:
                holder = new FeedRePlyCommentHolder(parent);
                ((FeedRePlyCommentHolder) holder).setCommentActionListener(contract);
                break;
            case TYPE_COMMENT_LOAD_STATUS:
                // The load-status row uses the same holder class as the feed adapter, here wired
                // to the reply contract.
                holder = new FeedCommentLoadStatusHolder(parent).setListener(contract);
                break;
            default:
                break;
        }
        return holder;
    }
}
