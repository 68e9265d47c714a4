/*
 * Shows the reply-count description for a comment row and, when the whole row is tapped, asks the
 * listener to open the replies for that row's comment id; taps do nothing until setListener() has
 * been called.
 */
package com.yixia.comment.common.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.comment.common.event.EventLogger;
import com.yixia.comment.common.itemdata.FeedChildCommentCountDescItemData;
import com.yixia.mpcomments.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class FeedChildCommentCountDescHolder extends BaseHolder {

    private TextView descView;

    private EventLogger listener;

    public FeedChildCommentCountDescHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_comment_item_reply_desc);
    }

    @Override
    public void bindData(Object itemData) {
        FeedChildCommentCountDescItemData data = (FeedChildCommentCountDescItemData) itemData;
        showDesc(data);
    }

    public void setListener(EventLogger listener) {
        this.listener = listener;
    }

    @Override
    public void afterInitView() {
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item is read at click time, so the id comes from whatever data the
                    // holder was last bound to.
                    FeedChildCommentCountDescItemData itemData = (FeedChildCommentCountDescItemData) getItemData();
                    listener.openReplies(itemData.getScmtid());
                }
            }
        });
    }

    @Override
    protected void initView() {
        // initView() must run before showDesc(), which writes straight to this view.
        descView = (TextView)findViewById(R.id.tv_reply_desc);
    }

    public void showDesc(FeedChildCommentCountDescItemData data) {
        descView.setText(data.getDesc());
    }
}
