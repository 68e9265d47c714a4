/*
 * Binds a reply row by reusing FeedCommentHolder's binding and views (likeLayout, avatarView,
 * sendErrorIcon, atHandler). bindItem adds the replied-to user's id and nick to the superclass's
 * @-user handler and then delegates to the superclass. afterInitView replaces the row's handlers
 * with reply actions reported to the EventCounter set through setOperationListener: tap to reply,
 * long-press to delete, like toggle, avatar tap, and resend or delete after a failed send.
 */
package com.yixia.comment.common.holder.reply;

import android.content.DialogInterface;
import android.view.View;

import com.yixia.comment.common.dialog.CommentMenuDialog;
import com.yixia.comment.common.event.EventCounter;
import com.yixia.comment.common.holder.FeedCommentHolder;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.reply.FeedReplyCommentItemData;
import com.yixia.mpcomments.R;
import com.yixia.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级评论条目holder
 * 继承FeedCommentHolder。
 */
public class FeedRepCommentHolder extends FeedCommentHolder {

    /**
     * Receives all reply actions; every handler here checks it for null first.
     */
    private EventCounter operationListener;

    @Override
    public void bindData(Object data) {
        // Routes all data through bindItem, so reply items get their @-target added before the
        // superclass binds them.
        bindItem((FeedCommentItemData) data);
    }

    public FeedRepCommentHolder(android.view.View itemView, int layoutRes) {
        super(itemView, layoutRes);
    }

    /**
     * The views used below belong to FeedCommentHolder and must already be found before this runs.
     */
    @Override
    public void afterInitView() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operationListener != null) {
                    // The position comes from RecyclerView and can be -1 (NO_POSITION) while the
                    // row is not laid out.
                    operationListener.onReplyClick(getAdapterPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The delete confirmation appears only for canDelete items. Returning true in
                // every case consumes the long press, so the tap handler does not also fire.
                if (((FeedCommentItemData) getItemData()).canDelete) {
                    ConfirmDialog build = new ConfirmDialog.ConfirmDialogBuilder(getContext())
                            .setMessage("确定要删除这条评论吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                // The item is read again on confirm, so the delete carries the
                                // scmtid and createTime of the item bound at that moment.
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    if (operationListener != null) {
                                        FeedCommentItemData itemData = (FeedCommentItemData) getItemData();
                                        if (itemData != null) {
                                            operationListener.onDeleteReply(itemData.getScmtid(), itemData.getCreateTime());
                                        }
                                    }
                                }
                            }).build();
                    if (!build.isShowing()) {
                        build.show();
                    }
                }
                return true;
            }
        });
        // Sends onUnlike for an already-liked item and onLike otherwise. Nothing on screen changes
        // until the row is bound again.
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedCommentItemData itemData = (FeedCommentItemData) getItemData();
                if (itemData != null && operationListener != null) {
                    if (itemData.liked) {
                        operationListener.onUnlike(itemData.getScmtid());
                    } else {
                        operationListener.onLike(itemData.getScmtid());
                    }
                }
            }
        });
        // The suid goes to onUserClick without an empty check.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    FeedCommentItemData itemData = (FeedCommentItemData) getItemData();
                    if (itemData != null) {
                        operationListener.onUserClick(itemData.getSuid());
                    }
                }
            }
        });

        // Opens a menu offering to resend or delete a reply that failed to send.
        sendErrorIcon.setOnClickListener(new View.OnClickListener() { //显示resend等界面
            @Override
            public void onClick(View v) {
                CommentMenuDialog resendDialog = new CommentMenuDialog(getContext(), R.style.ListDialog);
                resendDialog.setMenuListener(new CommentMenuDialog.CommentMenuListener() {

                    @Override
                    public void onResend() {
                        // Unlike onDelete, this path uses the item data without a null check.
                        if (operationListener != null) {
                            FeedCommentItemData itemData = (FeedCommentItemData) getItemData();
                            operationListener.onResend(itemData.getScmtid(), itemData.getCreateTime());
                        }
                    }

                    @Override
                    public void onDelete() {
                        if (operationListener != null) {
                            FeedCommentItemData itemData = (FeedCommentItemData) getItemData();
                            if (itemData != null) {
                                operationListener.onDeleteReply(itemData.getScmtid(), itemData.getCreateTime());
                            }
                        }
                    }
                });
                resendDialog.show();
            }
        });

    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public FeedRepCommentHolder setOperationListener(EventCounter operationListener) {
        this.operationListener = operationListener;
        return this;
    }

    /**
     * For reply items, the single replied-to id and nick are added to atHandler before the call to
     * super.bindItem, and nothing is added when atHandler is null. Other FeedCommentItemData goes
     * straight to the superclass.
     */
    @Override
    public void bindItem(FeedCommentItemData data) {
        if (data instanceof FeedReplyCommentItemData) {
            List<String> atUserIds = new ArrayList<>();
            //二级评论被回复人的id
            atUserIds.add(((FeedReplyCommentItemData) data).getToUserId());
            List<String> nicks = new ArrayList<>();
            //二级评论被回复人的nick
            nicks.add(((FeedReplyCommentItemData) data).getToUserNick());

            if (atHandler != null) {
                atHandler.addAtUserIds(atUserIds);
                atHandler.addAtNicks(nicks);
            }

        }
        super.bindItem(data);
    }
}
