/*
 * Turns each row of the small-video comment list into one of five view types and builds the
 * matching holder for it. getItemViewType tests the row's data class in a fixed order and returns
 * a code. onCreateViewHolder switches on that code and gives each new holder the adapter's
 * EventLogger. A type code outside the five constants produces a null holder. baseFragment and
 * onClickListener are stored by their setters.
 */
package com.yixia.comment.smallvideo.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.comment.common.event.EventLogger;
import com.yixia.comment.common.holder.FeedChildCommentCountDescHolder;
import com.yixia.comment.common.holder.FeedChildCommentHolder;
import com.yixia.comment.common.holder.FeedGoReplyCommentHolder;
import com.yixia.comment.common.itemdata.FeedChildCommentCountDescItemData;
import com.yixia.comment.common.itemdata.FeedChildCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.FeedGoCommentDetailDescItemData;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.comment.smallvideo.holder.FeedSmallVideoCommentHolder;
import com.yixia.comment.smallvideo.holder.FeedSmallVideoCommentLoadStatusHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * feed 评论
 */
public class SmallVideoCommentAdapter extends BaseAdapter implements DontObs {
    /**
     * These codes are produced by getItemViewType and matched in onCreateViewHolder, so the two
     * methods must agree on each value and every value must be distinct.
     */
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_COMMENT_LOAD_STATUS = 2;
    private static final int TYPE_CHILD_COMMENT_DESC = 3;
    private static final int TYPE_CHILD_COMMENT = 4;
    private static final int TYPE_GO_DETAIL_DESC = 5;

    /**
     * This field is read only inside onCreateViewHolder, so the value it holds at that moment is
     * what each new holder keeps.
     */
    public EventLogger feedCommentContract;
    public BaseFragment baseFragment;
    public View.OnClickListener onClickListener;

    public void setFeedCommentContract(EventLogger feedCommentContract) {
        this.feedCommentContract = feedCommentContract;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public void setReleVantOnclickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The instanceof tests run in order and the first match wins. If one item class extended
        // another, the earlier test would decide its type; for example, any FeedCommentItemData
        // row becomes TYPE_COMMENT (1).
        BaseItemData itemData = getItemData(position);
        if (itemData instanceof FeedCommentItemData) {
            return TYPE_COMMENT;
        }
        if (itemData instanceof FeedCommentLoadStatusItemData) {
            return TYPE_COMMENT_LOAD_STATUS;
        }
        // FeedCommentManager puts a comment's reply count, its first replies and the "more" row
        // under it.
        if (itemData instanceof FeedChildCommentCountDescItemData) {
            return TYPE_CHILD_COMMENT_DESC;
        }
        if (itemData instanceof FeedChildCommentItemData) {
            return TYPE_CHILD_COMMENT;
        }
        if (itemData instanceof FeedGoCommentDetailDescItemData) {
            return TYPE_GO_DETAIL_DESC;
        }

        // Items matching none of the classes get the base adapter's type. onCreateViewHolder has a
        // case for it only if it happens to equal one of 1 to 5.
        return super.getItemViewType(position);
    }

    /**
     * Every holder kind gets the current feedCommentContract. Holders created before
     * setFeedCommentContract keep the value they were given.
     */
    @Override
    public BaseHolder<BaseItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The raw BaseHolder type lets each case assign a different holder subclass before it is
        // returned as BaseHolder<BaseItemData>.
        BaseHolder holder = null;

        switch (viewType) {
            case TYPE_COMMENT: {
                holder = new FeedSmallVideoCommentHolder(parent);
                ((FeedSmallVideoCommentHolder) holder).setListener(feedCommentContract);
                break;
            }
            case TYPE_COMMENT_LOAD_STATUS: {
                // setRetryListener returns the holder itself, so the holder can be created and
                // given its listener in one statement.
                holder = new FeedSmallVideoCommentLoadStatusHolder(parent).setRetryListener(feedCommentContract);
                break;
            }
            case TYPE_CHILD_COMMENT_DESC:
                holder = new FeedChildCommentCountDescHolder(parent);
                ((FeedChildCommentCountDescHolder) holder).setListener(feedCommentContract);
                break;
            case TYPE_CHILD_COMMENT:
                holder = new FeedChildCommentHolder(parent);
                ((FeedChildCommentHolder) holder).setListener(feedCommentContract);
                break;
            case TYPE_GO_DETAIL_DESC:
                holder = new FeedGoReplyCommentHolder(parent);
                ((FeedGoReplyCommentHolder) holder).setListener(feedCommentContract);
                break;
            // An unknown view type leaves holder null, and that null is returned.
            default:
                break;
        }

        return holder;
    }
}
