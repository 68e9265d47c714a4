/*
 * Shows one reply-count description row. initView finds the text view before bind writes the
 * item's desc into it, and taps do nothing until setListener has been called.
 */
package com.yixia.videoeditor.comment.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.comment.contract.FeedCommentContract;
import com.yixia.comment.common.itemdata.FeedChildCommentCountDescItemData;

/**
 * Row showing the reply count text. Tapping it passes this item's scmtid to showReplies.
 */
public class FeedChildCommentCountDescHolder extends BaseHolder {
    private TextView descView;

    @Override
    public void bindData(Object o) {
        bind((FeedChildCommentCountDescItemData) o);
    }

    public FeedChildCommentCountDescHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_comment_item_reply_desc);
    }

    public void setListener(final FeedCommentContract listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item is read when the tap happens, so a reused holder reports the item
                    // it currently shows, not the one bound when setListener ran.
                    FeedChildCommentCountDescItemData data = (FeedChildCommentCountDescItemData) getItemData();
                    listener.showReplies(data.getScmtid());
                }
            }
        });
    }

    @Override
    protected void initView() {
        descView = (TextView) findViewById(R.id.tv_reply_desc);
    }

    public void bind(FeedChildCommentCountDescItemData data) {
        descView.setText(data.getDesc());
    }
}
