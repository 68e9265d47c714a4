/*
 * Shows the text for a comment with no replies: the item's desc if it has one, otherwise the text
 * the layout had when the holder was built.
 */
package com.yixia.comment.common.holder.reply;

import android.text.TextUtils;
import android.widget.TextView;

import com.yixia.comment.common.itemdata.reply.FeedNoReplyCommentItemData;
import com.yixia.mpcomments.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 没有二级评论时，显示的desc
 * 
 */
public class FeedNoReplyCommentHolder extends BaseHolder {
    
    private TextView descView;
    private CharSequence defaultDesc;

    @Override
    public void bindData(Object data) {
        showDesc((FeedNoReplyCommentItemData) data);
    }

    @Override
    protected void initView() {
        descView = (TextView) findViewById(R.id.tv_desc);
        // The text is captured before any binding changes it, so it stays the layout's own text
        // for every later fallback.
        defaultDesc = descView.getText();
    }

    public void showDesc(FeedNoReplyCommentItemData data) {
        // An empty desc shows the view's initial text rather than text from a previous binding.
        if (!TextUtils.isEmpty(data.desc)) {
            descView.setText(data.desc);
        } else {
            descView.setText(defaultDesc);
        }
    }

    /**
     * Passes null to BaseHolder in place of a parent view.
     */
    protected FeedNoReplyCommentHolder() {
        super(null);
    }
}
