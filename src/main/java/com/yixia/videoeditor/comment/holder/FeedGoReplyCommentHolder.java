/*
 * Shows one description row that leads to a comment's replies. bindData writes the item's desc
 * into tv_desc, and setCommentListener makes a tap anywhere on the row call showReplies.
 */
package com.yixia.videoeditor.comment.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.comment.contract.FeedCommentContract;
import com.yixia.comment.common.itemdata.FeedGoCommentDetailDescItemData;

/**
 * 用于跳转评论详情页面
 *
 */
public class FeedGoReplyCommentHolder extends BaseHolder {

    private TextView descText;

    @Override
    public void bindData(Object dataObj) {
        // Data of any other type fails with a ClassCastException.
        updateDesc((FeedGoCommentDetailDescItemData) dataObj);
    }

    public FeedGoReplyCommentHolder(View parent) {
        // The parent view is cast to ViewGroup to inflate feed_go_comment_detail_desc, so a parent
        // of any other type fails here.
        super((ViewGroup) parent, R.layout.feed_go_comment_detail_desc);
    }

    /**
     * Tapping the row passes the bound item's scmtid to showReplies. The data is read at tap time.
     * With a null listener the tap does nothing.
     */
    public void setCommentListener(final FeedCommentContract listener){
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    FeedGoCommentDetailDescItemData data= (FeedGoCommentDetailDescItemData) getItemData();
                    listener.showReplies(data.getScmtid());
                }
            }
        });
    }

    @Override
    protected void initView() {
        descText = (TextView) findViewById(R.id.tv_desc);
    }

    public void updateDesc(FeedGoCommentDetailDescItemData data) {
        descText.setText(data.getDesc());
    }

}
