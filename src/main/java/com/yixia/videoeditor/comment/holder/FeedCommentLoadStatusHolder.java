/*
 * Shows the placeholder row that FeedCommentListManager emits when loadStatus is not 0: a loading,
 * empty or load-failed panel. Tapping the failure text calls refresh on the CommentView set
 * through setListener.
 */
package com.yixia.videoeditor.comment.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.comment.contract.CommentView;
import com.yixia.comment.common.itemdata.FeedCommentLoadStatusItemData;

public class FeedCommentLoadStatusHolder extends BaseHolder {
    private View loadingView;
    private View failView;
    private View emptyView;

    /**
     * Read when the failure text is tapped; while it is null, the tap does nothing.
     */
    private CommentView listener;


    @Override
    public void bindData(Object o) {
        bind((FeedCommentLoadStatusItemData) o);
    }

    public FeedCommentLoadStatusHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_item_load_status);
    }

    public FeedCommentLoadStatusHolder setListener(CommentView listener){
        this.listener = listener;
        return this;
    }

    @Override
    protected void initView() {
        failView = findViewById(R.id.ll_load_comment_fail);
        emptyView = findViewById(R.id.ll_no_comment_shafa);
        loadingView = findViewById(R.id.ll_fetch_loading);

        findViewById(R.id.tv_load_comment_fail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.refresh();
                }
            }
        });
    }

    // 0 正常, 1 加载中, 2 无评论, 3 加载失败
    public void bind(FeedCommentLoadStatusItemData data) {
        // Each known case sets all three panels, so a reused holder shows at most one of them; an
        // unknown status changes nothing and leaves whatever the last bind showed.
        switch (data.getStatus()) {
            case 0:
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case 1:
                loadingView.setVisibility(View.VISIBLE);
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case 2:
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadingView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
