/*
 * A reply-page panel that inflates its own layout and wires its parts together: a close button
 * that collapses the sliding panel, a ReplyCommentAdapter fed by replyCallback with a diff
 * callback, a wrapping adapter and a comment input dialog. Every constructor calls bindInputDialog
 * right after the parent constructor, so all three creation paths are set up the same way.
 */
package com.yixia.comment.detail.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.yixia.comment.common.dialog.CommentEditDialog;
import com.yixia.comment.common.view.FeedReplyCommentViewGroup;
import com.yixia.comment.detail.adapter.reply.ReplyCommentAdapter;
import com.yixia.mpcomments.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;
import com.yixia.video.videoeditor.uilibs.slideupview.SlidingUpPanelLayout;

/**
 * 回复页 view
 */

public class FeedDetialReplyCommentViewGroup extends FeedReplyCommentViewGroup {

    private ImageView closeView;

    public FeedDetialReplyCommentViewGroup(@NonNull Context context) {
        super(context);
        bindInputDialog();
    }

    public FeedDetialReplyCommentViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindInputDialog();
    }

    public FeedDetialReplyCommentViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindInputDialog();
    }

    // 加载布局，初始化关闭按钮、列表适配器和输入框
    public void bindInputDialog() {
        // Attaching to this group is what lets the findViewById call below find the close button.
        LayoutInflater.from(getContext()).inflate(R.layout.feed_reply_comment_layout, this, true);
        closeView = (ImageView) findViewById(R.id.detail_comment_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // slidingPanel may be unset. Without a panel the click does nothing.
                if (slidingPanel != null) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
        adapter = new ReplyCommentAdapter();
        ((ReplyCommentAdapter) adapter).setContract(replyCallback);
        adapter.setDiffCallBack(new SimpleDiffCallBack());
        // The wrapper is built around the adapter configured just above.
        wrapperAdapter = new WrapperAdapter(adapter);
        inputDialog = new CommentEditDialog(getContext(), R.style.ListDialog);
        inputDialog.inflateNormal();
        // Called last, after adapter, wrapperAdapter and inputDialog are all assigned.
        initView();
    }

}
