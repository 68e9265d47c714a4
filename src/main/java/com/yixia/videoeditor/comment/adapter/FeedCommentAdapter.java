/*
 * Turns each item in the feed comment list into a row by matching the item's data class to a view
 * type, then building the holder for that type. getItemViewType picks the type from the item at a
 * position, and onCreateViewHolder switches on that same type to build the holder. Every holder
 * receives the shared FeedCommentContract for its user actions. The contract is read from the
 * field when each holder is built, so it has to be set before the list creates rows; setting it
 * later does not reach holders that already exist.
 */
package com.yixia.videoeditor.comment.adapter;

import android.view.ViewGroup;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.comment.contract.FeedCommentContract;
import com.yixia.videoeditor.comment.holder.FeedChildCommentCountDescHolder;
import com.yixia.videoeditor.comment.holder.FeedChildCommentHolder;
import com.yixia.videoeditor.comment.holder.FeedCommentHolder;
import com.yixia.videoeditor.comment.holder.FeedCommentLoadStatusHolder;
import com.yixia.videoeditor.comment.holder.FeedCommentTitleHolder;
import com.yixia.videoeditor.comment.holder.FeedGoReplyCommentHolder;
import com.yixia.comment.common.itemdata.FeedChildCommentCountDescItemData;
import com.yixia.comment.common.itemdata.FeedChildCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.common.itemdata.FeedCommentTitleItemData;
import com.yixia.comment.common.itemdata.FeedGoCommentDetailDescItemData;

public class FeedCommentAdapter extends BaseAdapter implements DontObs {
    /**
     * The six type values run from 0 to 5. They only need to be distinct here and to match between
     * getItemViewType and onCreateViewHolder.
     */
    private static final int TYPE_COMMENT               = 0;//父评论item
    private static final int TYPE_CHILD_COMMENT         = TYPE_COMMENT + 1;//子评论
    private static final int TYPE_CHILD_COMMENT_DESC    = TYPE_COMMENT + 2;//子评论描述
    private static final int TYPE_GO_DETAIL_DESC        = TYPE_COMMENT + 3;//查看更多评论描述
    private static final int TYPE_COMMENT_TITLE         = TYPE_COMMENT + 4;//父评论描述
    private static final int TYPE_COMMENT_LOAD_STATUS   = TYPE_COMMENT + 5;//父评论loading

    /**
     * One contract object is shared by all holders this adapter builds; it stays null until
     * setFeedCommentContract is called.
     */
    public FeedCommentContract feedCommentContract;
    public void setFeedCommentContract(FeedCommentContract feedCommentContract){
        this.feedCommentContract = feedCommentContract;
    }

    public FeedCommentAdapter() {
    }

    @Override
    public int getItemViewType(int position) {
        // Each branch tests the item's runtime class and returns the first match, so a class that
        // passed several tests would get the earliest type listed.
        BaseItemData itemData = getItemData(position);
        if(itemData instanceof FeedCommentItemData) {
            return TYPE_COMMENT;
        } else if(itemData instanceof FeedChildCommentItemData) {
            return TYPE_CHILD_COMMENT;
        } else if(itemData instanceof FeedChildCommentCountDescItemData) {
            return TYPE_CHILD_COMMENT_DESC;
        } else if(itemData instanceof FeedGoCommentDetailDescItemData) {
            return TYPE_GO_DETAIL_DESC;
        } else if(itemData instanceof FeedCommentTitleItemData) {
            return TYPE_COMMENT_TITLE;
        } else if(itemData instanceof FeedCommentLoadStatusItemData) {
            return TYPE_COMMENT_LOAD_STATUS;
        }
        // An item of any other class gets the base adapter's type. A value that is none of the six
        // constants reaches the default branch below, which leaves holder null.
        return super.getItemViewType(position);
    }

    @Override
    public BaseHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is declared with the raw type so each case can assign its own holder class
        // before it is returned as BaseHolder<BaseItemData>.
        BaseHolder holder = null;
        switch (viewType) {
            case TYPE_COMMENT:
                holder = new FeedCommentHolder(parent);
                ((FeedCommentHolder) holder).setListener(feedCommentContract);
                break;
            case TYPE_CHILD_COMMENT:
                holder = new FeedChildCommentHolder(parent);
                ((FeedChildCommentHolder) holder).setListener(feedCommentContract);
                break;
            case TYPE_CHILD_COMMENT_DESC:
                holder = new FeedChildCommentCountDescHolder(parent);
                ((FeedChildCommentCountDescHolder) holder).setListener(feedCommentContract);
                break;
            case TYPE_GO_DETAIL_DESC:
                holder = new FeedGoReplyCommentHolder(parent);
                ((FeedGoReplyCommentHolder) holder).setCommentListener(feedCommentContract);
                break;
            case TYPE_COMMENT_TITLE:
                // The title and load-status setters return the holder, so building and wiring
                // happen in one expression; the other cases cast and call the setter after
                // construction.
                holder = new FeedCommentTitleHolder(parent).setAvatarClickListener(feedCommentContract);
                break;
            case TYPE_COMMENT_LOAD_STATUS:
                holder = new FeedCommentLoadStatusHolder(parent).setListener(feedCommentContract);
                break;
            default:
                break;
        }
        return holder;
    }
}
