/*
 * Holder for spacer rows in the reply list. It inflates the spacer layout and does nothing more.
 * bindData casts the item and passes it to an empty bindSpace, so the row's look comes entirely
 * from the layout.
 */
package com.yixia.comment.smallvideo.holder.reply;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.comment.common.itemdata.FeedChildCommentSpaceItemData;
import com.yixia.mpcomments.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class FeedSmallVideoCommentSpaceHolder extends BaseHolder {

    public FeedSmallVideoCommentSpaceHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_smallvideo_chidl_comment_space_all);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void bindData(Object object) {
        // The cast throws if a row of another class is bound to this holder.
        FeedChildCommentSpaceItemData commentItemData = (FeedChildCommentSpaceItemData) object;

        bindSpace(commentItemData);

    }

    public void bindSpace(FeedChildCommentSpaceItemData child) {

    }

    @Override
    public void afterInitView() {

    }
}
