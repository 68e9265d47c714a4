/*
 * Shows a "see all replies" text row. initView keeps the layout's own text as a fallback, and
 * updateDesc shows either the item's desc or that fallback.
 */
package com.yixia.videoeditor.comment.holder.reply;

import android.text.TextUtils;
import android.widget.TextView;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.comment.common.itemdata.reply.FeedNoReplyCommentItemData;

/**
 * <查看所有回复文字提示>
 */
public class FeedNoReplyCommentHolder extends BaseHolder {

    private TextView descText;
    /**
     * Captured in initView before any binding, so it holds the text that comes from the layout.
     */
    private CharSequence defaultDesc;

    @Override
    public void bindData(Object dataObj) {
        updateDesc((FeedNoReplyCommentItemData) dataObj);
    }

    protected FeedNoReplyCommentHolder() {
        // The constructor is protected, so only subclasses or this package can build the holder.
        // No parent view is passed to the base holder.
        super(null);
    }

    @Override
    protected void initView() {
        descText = (TextView) findViewById(R.id.tv_desc);
        defaultDesc = descText.getText();
    }


    /**
     * 更新查看更多回复
     */
    public void updateDesc(FeedNoReplyCommentItemData data) {
        // An empty desc shows the view's initial text rather than text from a previous binding.
        if (!TextUtils.isEmpty(data.desc)) {
            descText.setText(data.desc);
        } else {
            descText.setText(defaultDesc);
        }
    }

}
