/*
 * Shows one of three areas in a comment list row (loading, empty, failed) from the status code in
 * FeedCommentLoadStatusItemData. initView looks up the three areas and wires the retry text, and
 * bindData passes each item to showStatus, which switches the areas' visibility. A tap on the
 * retry text calls the EventTracker given through setRetryListener.
 */
package com.yixia.comment.common.holder;

import android.view.ViewGroup;

import com.yixia.comment.common.event.EventTracker;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;
import com.yixia.mpcomments.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class FeedCommentLoadStatusHolder extends BaseHolder {

    /**
     * Retry callback; if it is still null when the retry text is tapped, the tap does nothing.
     */
    private EventTracker listener;  //重试回调



    @Override
    public void bindData(Object data) {
        showStatus((FeedCommentLoadStatusItemData) data);
    }

    /**
     * itemView is cast to ViewGroup and handed to BaseHolder with the load-status layout, so it
     * must be a ViewGroup.
     */
    public FeedCommentLoadStatusHolder(android.view.View itemView) {
        super((ViewGroup) itemView, R.layout.feed_item_load_status);
    }

    public FeedCommentLoadStatusHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    public FeedCommentLoadStatusHolder setRetryListener(EventTracker listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Set in initView and read by showStatus, which dereferences all three without null checks.
     */
    private android.view.View failView, emptyView, loadingView;

    @Override
    protected void initView() {
        failView = findViewById(R.id.ll_load_comment_fail);
        emptyView = findViewById(R.id.ll_no_comment_shafa);
        loadingView = findViewById(R.id.ll_fetch_loading);
        // Only the retry text inside the failure area starts a retry, not the whole failure area.
        findViewById(R.id.tv_load_comment_fail).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    /**
     * Codes 0 to 3 each leave at most one area visible; for example, 2 shows only the empty area.
     * Any other code matches no case, so the areas keep the visibility from the previous binding.
     */
    public void showStatus(FeedCommentLoadStatusItemData data) {
        int status = data.getStatus();
        switch (status) {
            case 0://全部隐藏
                loadingView.setVisibility(android.view.View.GONE);
                failView.setVisibility(android.view.View.GONE);
                emptyView.setVisibility(android.view.View.GONE);
                break;
            case 1://开始请求
                loadingView.setVisibility(android.view.View.VISIBLE);
                failView.setVisibility(android.view.View.GONE);
                emptyView.setVisibility(android.view.View.GONE);
                break;
            case 2://请求回来没数据
                loadingView.setVisibility(android.view.View.GONE);
                failView.setVisibility(android.view.View.GONE);
                emptyView.setVisibility(android.view.View.VISIBLE);
                break;
            case 3://接口请求失败
                loadingView.setVisibility(android.view.View.GONE);
                failView.setVisibility(android.view.View.VISIBLE);
                emptyView.setVisibility(android.view.View.GONE);
                break;

        }
    }



}
