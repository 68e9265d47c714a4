/*
 * Builds the reply page's rows: the root comment, its replies, spacer rows and a load-status row,
 * each chosen by the class of its data. getItemViewType maps data to the private type ids, and
 * createHolder turns an id back into a holder. The EventCounter from setContract goes to the root,
 * reply and load-status holders. It is read only when holders are built, so setContract must come
 * before the list creates its rows.
 */
package com.yixia.comment.detail.adapter.reply;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.comment.common.event.EventCounter;
import com.yixia.comment.common.holder.FeedCommentLoadStatusHolder;
import com.yixia.comment.common.holder.reply.FeedCommentSpaceHolder;
import com.yixia.comment.common.holder.reply.FeedRepCommentHolder;
import com.yixia.comment.common.holder.reply.FeedReplyRootCommentHolder;
import com.yixia.comment.common.itemdata.FeedChildCommentSpaceItemData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.itemdata.reply.FeedReplyCommentItemData;
import com.yixia.comment.detail.holder.reply.FeedRepDetailCommentHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 回复页
 */

public class ReplyCommentAdapter extends BaseAdapter {

    private static final int TYPE_ROOT_COMMENT = 0;
    private static final int TYPE_CHILD_COMMENT = 1;
    private static final int TYPE_COMMENT_LOAD_STATUS = 2;
    private static final int TYPE_CHILD_COMMENT_SPACE = 3;

    @Override
    public int getItemViewType(int position) {
        BaseItemData data = getItemData(position);
        // FeedReplyCommentItemData is tested before FeedCommentItemData, so data that is an
        // instance of both is shown as a reply row rather than a root row.
        if (data instanceof FeedReplyCommentItemData) {
            return TYPE_CHILD_COMMENT;
        } else if (data instanceof FeedCommentItemData) {
            return TYPE_ROOT_COMMENT;
        } else if (data instanceof FeedCommentLoadStatusItemData) {
            return TYPE_COMMENT_LOAD_STATUS;
        }else  if (data instanceof FeedChildCommentSpaceItemData) {
            return TYPE_CHILD_COMMENT_SPACE;
        }
        return super.getItemViewType(position);
    }

    /**
     * Read only in createHolder. A null value is passed through to the holders unchanged.
     */
    private EventCounter contract;

    public void setContract(EventCounter contract) {
        this.contract = contract;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder, which is public, so the same mapping can also be called
        // directly with a parent and a type.
        return createHolder(parent, viewType);
    }

    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        // A type with no case leaves holder null, and null is returned.
        BaseHolder holder = null;
        switch (viewType) {
            case TYPE_ROOT_COMMENT:
                holder = new FeedReplyRootCommentHolder(parent).setActionListener(contract);
                break;
            case TYPE_CHILD_COMMENT:
                // Built as the detail subclass but given its listener through the
                // FeedRepCommentHolder type it extends.
                holder = new FeedRepDetailCommentHolder(parent);
                ((FeedRepCommentHolder) holder).setOperationListener(contract);
                break;
            case TYPE_COMMENT_LOAD_STATUS:
                holder = new FeedCommentLoadStatusHolder(parent).setRetryListener(contract);
                break;
            case TYPE_CHILD_COMMENT_SPACE:
                // Spacer rows are the only holders here that get no contract.
                holder=new FeedCommentSpaceHolder(parent);
                break;
        }
        return holder;
    }
}
