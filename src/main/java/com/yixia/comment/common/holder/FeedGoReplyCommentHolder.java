/*
 * Binds the row that opens a comment's reply list: showDesc sets the description text. A tap
 * anywhere on the row calls openReplies with the bound item's scmtid.
 */
package com.yixia.comment.common.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.comment.common.event.EventLogger;
import com.yixia.comment.common.itemdata.FeedGoCommentDetailDescItemData;
import com.yixia.mpcomments.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 *
 * 跳转评论详情的holder
 * 
 */
public class FeedGoReplyCommentHolder extends BaseHolder {
    
    private TextView descView;  //描述
    private EventLogger listener;   //跳转

    @Override
    public void bindData(Object data) {
        showDesc((FeedGoCommentDetailDescItemData) data);
    }

    public FeedGoReplyCommentHolder(android.view.View itemView) {
        super((ViewGroup)itemView, R.layout.feed_go_comment_detail_desc);
    }

    /**
     * Unlike the other setters here, this one does not return the holder.
     */
    public void setListener(EventLogger listener) {
        this.listener = listener;
    }

    @Override
    public void afterInitView() {
        // The whole row is clickable, and the item data is read at tap time. Taps are ignored
        // while no listener is set.
        itemView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (listener != null) {
                    FeedGoCommentDetailDescItemData itemData = (FeedGoCommentDetailDescItemData) getItemData();
                    listener.openReplies(itemData.getScmtid());
                }
            }
        });
    }

    @Override
    protected void initView() {
        descView = (TextView) findViewById(R.id.tv_desc);
    }

    public void showDesc(FeedGoCommentDetailDescItemData data) {
        descView.setText(data.getDesc());
    }

}
