/*
 * Shows the root comment at the head of a reply list, reusing FeedCommentHolder's construction and
 * views and adding the same tap wiring that reply rows use. setCommentActionListener connects the
 * row and the inherited icon, likeIcon and sendErrorIcon views to a ReplyCommentContract. Row taps
 * report the adapter position, long press offers delete when canDelete is set, the like icon
 * toggles by the liked flag, and the error icon opens a resend and delete menu. Each handler reads
 * the bound item when it fires.
 */
package com.yixia.videoeditor.comment.holder.reply;

import android.content.DialogInterface;
import android.view.View;

import com.yixia.mpfeed.R;
import com.yixia.videoeditor.comment.dialog.CommentMenuDialog;
import com.yixia.videoeditor.comment.contract.ReplyCommentContract;
import com.yixia.videoeditor.comment.holder.FeedCommentHolder;
import com.yixia.videoeditor.comment.itemdata.FeedCommentItemData;
import com.yixia.widget.dialog.ConfirmDialog;

/**
 * 回复列表中评论的根评论
 *
 */
public class FeedReplyRootCommentHolder extends FeedCommentHolder {

    /**
     * Returns the holder so the call can be chained onto the constructor.
     */
    public FeedReplyRootCommentHolder setCommentActionListener(final ReplyCommentContract listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// With a null listener, a row tap does nothing. Otherwise the position is read at
				// tap time.
				if (listener != null) {
					listener.setPosition(getAdapterPosition());
				}
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press returns true in every case, so it never also triggers the row click.
                FeedCommentItemData data = (FeedCommentItemData) getItemData();
                // Only comments marked canDelete open the confirmation dialog.
                if (data.canDelete) {
                    final ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(getContext()).
                            setMessage("确定要删除这条评论吗？").
                            setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (listener != null) {
                                        // The item is read again on confirm, so the delete targets
                                        // whatever is bound at that moment. Its id and create time
                                        // go to deleteComment.
                                        FeedCommentItemData data = (FeedCommentItemData) getItemData();
                                        if (data != null) {
                                            listener.deleteComment(data.getScmtid(), data.getCreateTime());
                                        }
                                    }
                                }
                            }).
                            create();
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
                return true;
            }
        });

        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedCommentItemData data = (FeedCommentItemData) getItemData();
                if (data!=null&&listener != null) {
                    // Like or unlike is chosen from data.liked as bound. This handler does not
                    // change the icon itself.
                    if (data.liked) {
                        listener.unlikeComment(data.getScmtid());
                    } else {
                        listener.likeComment(data.getScmtid());
                    }
                }
            }
        });

        // icon is inherited from FeedCommentHolder; tapping it passes the bound suid to
        // openUserPage.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    FeedCommentItemData data = (FeedCommentItemData) getItemData();
                    if (data!=null) {
                        listener.openUserPage(data.getSuid());
                    }
                }
            }
        });
        sendErrorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new menu dialog is built on every tap of the error icon.
                CommentMenuDialog dialog = new CommentMenuDialog(getContext(), R.style.ListDialog);
                dialog.setListener(new CommentMenuDialog.CommentMenuListener() {
                    @Override
                    public void onResendClicked() {
                        if (listener != null) {
                            FeedCommentItemData data = (FeedCommentItemData) getItemData();
                            // Resend sends the same pair of id and create time that delete uses.
                            listener.resendComment(data.getScmtid(), data.getCreateTime());
                        }
                    }

                    @Override
                    public void onDeleteClicked() {
                        if (listener != null) {
                            FeedCommentItemData data = (FeedCommentItemData) getItemData();
                            if (data != null) {
                                listener.deleteComment(data.getScmtid(), data.getCreateTime());
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
        return this;
    }

    public FeedReplyRootCommentHolder(View parent) {
        // Construction is left entirely to FeedCommentHolder.
        super(parent);
    }
}
