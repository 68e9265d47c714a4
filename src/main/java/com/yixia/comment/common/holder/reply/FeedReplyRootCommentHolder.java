/*
 * Wires the click, long-press, like, avatar and send-error handlers of one comment row and
 * forwards each action to the EventCounter set through setActionListener. Every handler reads the
 * item data and the listener at event time, not when the row is bound. A recycled holder therefore
 * needs no re-wiring, and setActionListener may be called before or after afterInitView. Taps do
 * nothing while no listener is set. The delete confirmation and the send-error menu still open,
 * but they forward nothing.
 */
package com.yixia.comment.common.holder.reply;

import android.content.DialogInterface;
import android.view.View;

import com.yixia.comment.common.dialog.CommentMenuDialog;
import com.yixia.comment.common.event.EventCounter;
import com.yixia.comment.common.holder.FeedCommentHolder;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.mpcomments.R;
import com.yixia.widget.dialog.ConfirmDialog;

public class FeedReplyRootCommentHolder extends FeedCommentHolder {

    /**
     * May stay null. Each forwarding step checks it at the moment of the event.
     */
    private EventCounter actionListener;

    public FeedReplyRootCommentHolder(View itemView) {
        super(itemView, R.layout.feed_item_comment);
    }

    @Override
    public void afterInitView() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The listener gets the row's adapter position rather than the item data.
                    actionListener.onReplyClick(getAdapterPosition());
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FeedCommentItemData data = (FeedCommentItemData) getItemData();
                // The long press is acted on only when the comment is deletable. Returning true
                // below consumes the long press either way, so Android does not also fire the row
                // click.
                if (data.canDelete) {
                    ConfirmDialog confirmDialog = new ConfirmDialog.ConfirmDialogBuilder(getContext())
                            .setMessage("确定要删除这条评论吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The dialog is dismissed before forwarding. The data is read
                                    // again at confirmation, so the delete targets whatever item
                                    // the row holds when the user confirms.
                                    dialogInterface.dismiss();
                                    if (actionListener != null) {
                                        FeedCommentItemData data = (FeedCommentItemData) getItemData();
                                        if (data != null) {
                                            // A delete is identified by the comment ID together
                                            // with its creation time, the same pair the resend
                                            // path uses.
                                            actionListener.onDeleteReply(data.getScmtid(), data.getCreateTime());
                                        }
                                    }
                                }
                            }).create();
                    if (!confirmDialog.isShowing()) {
                        confirmDialog.show();
                    }
                }
                return true;
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedCommentItemData data = (FeedCommentItemData) getItemData();
                if (data != null && actionListener != null) {
                    // The choice follows the current liked flag. For example, liked=true calls
                    // onUnlike(scmtid). The holder never flips the flag itself, so the new state
                    // must come from updated item data.
                    if (data.isLiked()) {
                        actionListener.onUnlike(data.getScmtid());
                    } else {
                        actionListener.onLike(data.getScmtid());
                    }
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    FeedCommentItemData data = (FeedCommentItemData) getItemData();
                    if (data != null) {
                        actionListener.onUserClick(data.getSuid());
                    }
                }
            }
        });

        // Tapping the error icon opens a menu whose two choices are resend and delete for this
        // comment.
        sendErrorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu dialog is built on every tap, and its listener is attached before
                // show.
                CommentMenuDialog menuDialog = new CommentMenuDialog(getContext(), R.style.ListDialog);
                menuDialog.setMenuListener(new CommentMenuDialog.CommentMenuListener() {
                    @Override
                    public void onResend() {
                        if (actionListener != null) {
                            FeedCommentItemData data = (FeedCommentItemData) getItemData();
                            actionListener.onResend(data.getScmtid(), data.getCreateTime());
                        }
                    }

                    @Override
                    public void onDelete() {
                        if (actionListener != null) {
                            FeedCommentItemData data = (FeedCommentItemData) getItemData();
                            if (data != null) {
                                actionListener.onDeleteReply(data.getScmtid(), data.getCreateTime());
                            }
                        }
                    }
                });
                menuDialog.show();
            }
        });
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public FeedReplyRootCommentHolder setActionListener(EventCounter actionListener) {
        this.actionListener = actionListener;
        return this;
    }
}
