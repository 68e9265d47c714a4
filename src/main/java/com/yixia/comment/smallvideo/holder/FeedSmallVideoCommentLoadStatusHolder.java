/*
 * Shows the loading, empty or failed panel for a load-status row, and sends taps on the failure
 * text to the retry listener's onRefresh. initView finds the three panels and wires the tap.
 * bindData casts the item and hands it to showStatus, which sets visibility from the status code.
 */
package com.yixia.comment.smallvideo.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.comment.common.event.EventTracker;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.mpcomments.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 评论加载状态
 */
public class FeedSmallVideoCommentLoadStatusHolder extends BaseHolder {

    private View loadFailView;
    private View noCommentView;
    private View loadingView;
    private EventTracker retryListener;

    /**
     * The method returns this so adapters can create and configure the holder in one expression.
     */
    public FeedSmallVideoCommentLoadStatusHolder setRetryListener(EventTracker retryListener) {
        this.retryListener = retryListener;
        return this;
    }

    public FeedSmallVideoCommentLoadStatusHolder(View itemView) {
        // The cast needs itemView to be a ViewGroup, such as the parent the adapters pass in; any
        // other view throws ClassCastException.
        super((ViewGroup) itemView, R.layout.feed_small_video_item_load_status);
    }

    @Override
    protected void initView() {
        loadFailView = findViewById(R.id.ll_load_comment_fail);
        noCommentView = findViewById(R.id.ll_no_comment_shafa);
        loadingView = findViewById(R.id.ll_fetch_loading);
        findViewById(R.id.tv_load_comment_fail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // retryListener is read when the tap happens, so a listener set after initView
                // still works. The null check makes the tap do nothing when no listener was set.
                if (retryListener != null)
                    retryListener.onRefresh();
            }
        });
    }

    @Override
    public void bindData(Object object) {
        // Both adapters send only FeedCommentLoadStatusItemData rows to this holder. Any other
        // object would throw ClassCastException here.
        final FeedCommentLoadStatusItemData commentLoadStatusItemData = (FeedCommentLoadStatusItemData) object;
        showStatus(commentLoadStatusItemData);
    }

    public void showStatus(FeedCommentLoadStatusItemData commentLoadStatusItemData) {
        // Status 0 hides all three panels, 1 shows the loading panel, 2 shows the empty panel and
        // 3 shows the failed panel. Only one panel is visible for codes 1 to 3.
        switch (commentLoadStatusItemData.getStatus()) {
            case 0:
                loadingView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.GONE);
                noCommentView.setVisibility(View.GONE);
                break;
            case 1:
                loadingView.setVisibility(View.VISIBLE);
                loadFailView.setVisibility(View.GONE);
                noCommentView.setVisibility(View.GONE);
                break;
            case 2:
                loadingView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.GONE);
                noCommentView.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadingView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.VISIBLE);
                noCommentView.setVisibility(View.GONE);
                break;
            // Other codes change nothing, so a recycled holder keeps whatever panel its previous
            // row showed.
            default:
                break;
        }
    }
}
