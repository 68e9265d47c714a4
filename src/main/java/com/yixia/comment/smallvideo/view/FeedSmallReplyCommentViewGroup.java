/*
 * Small-video version of the reply-comment panel. Each constructor calls bindInputDialog, which
 * inflates this view's own layout and makes the close button collapse the sliding panel. It then
 * sets up a ReplyCommentAdapter wrapped in a WrapperAdapter, plus a dark input dialog whose show
 * and hide events toggle the input layout. initView runs last, once the inherited fields it may
 * use are assigned.
 */
package com.yixia.comment.smallvideo.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.yixia.comment.common.dialog.CommentEditDialog;
import com.yixia.comment.common.view.FeedReplyCommentViewGroup;
import com.yixia.comment.smallvideo.adapter.reply.ReplyCommentAdapter;
import com.yixia.mpcomments.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;
import com.yixia.video.videoeditor.uilibs.slideupview.SlidingUpPanelLayout;

public class FeedSmallReplyCommentViewGroup extends FeedReplyCommentViewGroup {
    private ImageView closeButton2;

    public FeedSmallReplyCommentViewGroup(@NonNull Context context) {
        super(context);
        // This runs after the parent constructor has finished, whichever of the three constructors
        // is used.
        bindInputDialog();
    }

    public FeedSmallReplyCommentViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindInputDialog();
    }

    public FeedSmallReplyCommentViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindInputDialog();
    }

    public void bindInputDialog() {
        // attachToRoot is true, so the inflated views become children of this view; that is why
        // findViewById can find the close button next.
        LayoutInflater.from(getContext()).inflate(R.layout.feed_small_videoreply_comment_layout, this, true);
        closeButton2 = findViewById(R.id.detail_comment_close);

        closeButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // slidingPanel is read at click time, and while it is null the click does nothing.
                if (slidingPanel != null) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
        ReplyCommentAdapter replyAdapter = new ReplyCommentAdapter();
        adapter = replyAdapter;
        // The adapter keeps this reference and passes it to holders only when it creates them, so
        // later changes to replyCallback do not reach the adapter.
        replyAdapter.setFeedCommentContract(replyCallback);
        replyAdapter.setDiffCallBack(new SimpleDiffCallBack());
        // The wrapper is built only after the inner adapter has its listener and diff callback.
        wrapperAdapter = new WrapperAdapter(replyAdapter);
        inputDialog = new CommentEditDialog(getContext(), R.style.ListDialog);
        inputDialog.inflateBlack();
        // The input layout is hidden with the input dialog and shown with it. It is skipped when
        // null.
        setDialogListener(new DialogListener() {
            @Override
            public void onInputHidden() {
                if (inputLayout != null)
                    inputLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onInputShown() {
                if (inputLayout != null)
                    inputLayout.setVisibility(View.VISIBLE);
            }
        });
        // initView is called last so that adapter, wrapperAdapter and inputDialog are already
        // assigned when it runs.
        initView();
    }
}
