/*
 * Shows the total comment count as a single line of text, built from the count in
 * FeedCommentTotalCountDescItemData and the "条评论" suffix.
 */
package com.yixia.comment.common.holder;

import android.widget.TextView;

import com.yixia.comment.common.itemdata.FeedCommentTotalCountDescItemData;
import com.yixia.mpcomments.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * xx条评论holder，其中xx是评论总数
 * 
 */
public class FeedCommentTotalCountHolder extends BaseHolder {
    
    private TextView countView; //显示共多少条评论


    @Override
    public void bindData(Object data) {
        showCount((FeedCommentTotalCountDescItemData) data);
    }

    @Override
    protected void initView() {
        countView = (TextView) findViewById(R.id.tv_comment_title);
    }

    public void showCount(FeedCommentTotalCountDescItemData data) {

        // A total of 12 is shown as "12条评论".
        countView.setText(data.getTotalCount() + "条评论");
    }

    /**
     * Passes null to BaseHolder in place of a parent view.
     */
    protected FeedCommentTotalCountHolder() {
        super(null);
    }
    
}
