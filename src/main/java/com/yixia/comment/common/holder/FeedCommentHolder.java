/*
 * Renders a top-level comment row and switches its controls by send state. Sent rows show time,
 * reply count and likes, sending rows show only the sending text, and failed rows show an error
 * icon that opens a resend/delete menu. initView() finds the views and builds an
 * emoji-then-mention span chain. afterInitView() attaches the row, long-press, like, avatar and
 * error handlers, each reading the currently bound item and forwarding to the EventLogger
 * listener. bindItem() fills in the fixed parts and then calls updateState(), which can also be
 * called alone when only the send state changes.
 */
package com.yixia.comment.common.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.comment.common.AtUserHelper;
import com.yixia.comment.common.ClickableLinkMovementMethod;
import com.yixia.comment.common.dialog.CommentMenuDialog;
import com.yixia.comment.common.event.EventLogger;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.span.AtSpanFormatter;
import com.yixia.comment.common.span.EmojiSpan;
import com.yixia.mpcomments.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.widget.dialog.ConfirmDialog;

public class FeedCommentHolder extends BaseHolder {

    public MpImageView avatarView;
    public TextView nameView;
    public TextView timeView;
    private ImageView vipIcon;

    public View rootLayout;

    private TextView likeCountView;
    public ImageView likeIcon;
    public TextView contentView;
    public ImageView sendErrorIcon;
    private LinearLayout sendErrorLayout;
    public View likeLayout;
    private TextView sendingDescView;

    private LinearLayout commentDescLayout;
    public TextView replyDescView;

    public EmojiSpan spanHelper;
    public AtSpanFormatter atHandler;

    public EventLogger listener;

    /**
     * The caller supplies the layout id, so this holder serves any layout that contains the view
     * ids looked up in initView().
     */
    public FeedCommentHolder(View itemView, int itemLayoutResId) {
        super((ViewGroup) itemView, itemLayoutResId);
    }

    @Override
    public void bindData(Object itemData) {
        FeedCommentItemData data = (FeedCommentItemData) itemData;
        bindItem(data);
    }

    @Override
    protected void initView() {
        // Every view looked up here must exist in the layout, since updateState() uses them
        // without null checks; only setBackground() allows rootLayout to be missing.
        rootLayout = findViewById(R.id.detail_item_comment_layout);

        nameView = (TextView) findViewById(R.id.tv_name);

        // 认证
        vipIcon = (ImageView) findViewById(R.id.v);
        avatarView = (MpImageView) findViewById(R.id.icon);
        contentView = (TextView) findViewById(R.id.tv_content);
        timeView = (TextView) findViewById(R.id.tv_time_desc);

        likeCountView = (TextView) findViewById(R.id.tv_mark);
        likeIcon = (ImageView) findViewById(R.id.img_mark);
        sendErrorLayout = (LinearLayout) findViewById(R.id.ll_error);
        likeLayout = findViewById(R.id.ll_mark);

        sendErrorIcon = (ImageView) findViewById(R.id.iv_send_error);
        sendingDescView = (TextView) findViewById(R.id.mTvSendingDesc);

        commentDescLayout = (LinearLayout) findViewById(R.id.ll_comment_desc);
        replyDescView = (TextView) findViewById(R.id.tv_reply_desc);

        int lineHeight = contentView.getLineHeight();
        // A mention with a non-empty suid opens that user's page; other mentions are ignored.
        atHandler = new AtSpanFormatter(getContext(), "#5495FF", new AtUserHelper.AtClickCallback() {
            @Override
            public void onAtClick(Context context, AtUserBean atUserBean) {
                if (!StringUtils.isEmpty(atUserBean.getSuid())) {
                    new YxRouter().createRouterService(context, FragmentMypageRouter.class)
                            .startMyPageActiviy(atUserBean.getSuid());
                }

            }
        });
        // Emoji spans are sized to the content line height and run first, then mentions.
        spanHelper = new EmojiSpan(getContext(), lineHeight);
        spanHelper.setNext(atHandler);


    }

    @Override
    public void afterInitView() {
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FeedCommentItemData itemData = (FeedCommentItemData) getItemData();
                    // A tap opens the replies of this comment by its own id.
                    listener.openReplies(itemData.getScmtid());
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only items marked canDelete get the confirm dialog. The handler returns true
                // either way, so the long press is consumed and no click follows it.
                if (((FeedCommentItemData) getItemData()).canDelete) {
                    ConfirmDialog dialogLongclick = new ConfirmDialog.ConfirmDialogBuilder(getContext())
                            .setMessage("确定要删除这条评论吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Both the id and createTime are passed, matching the two
                                    // lookups the reply cache offers.
                                    if (listener != null) {
                                        FeedCommentItemData itemData = (FeedCommentItemData) getItemData();
                                        if (itemData != null) {
                                            listener.onDeleteComment(itemData.getScmtid(), itemData.getCreateTime());
                                        }
                                    }
                                }

                            }).create();

                    if (!dialogLongclick.isShowing()) {
                        dialogLongclick.show();
                    }
                }
                return true;
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedCommentItemData itemData = (FeedCommentItemData) getItemData();
                if (itemData != null && listener != null) {
                    // The listener decides the new like state; the icon updates only when the item
                    // is bound again or updateState() runs.
                    if (itemData.liked) {
                        listener.onUnlike(itemData.getScmtid());
                    } else {
                        listener.onLike(itemData.getScmtid());
                    }
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FeedCommentItemData itemData = (FeedCommentItemData) getItemData();
                    if (itemData != null) {
                        listener.onUserClick(itemData.getSuid());
                    }
                }
            }
        });

        sendErrorIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new menu is built on each tap. Resend and delete both pass the bound item's id
                // and createTime.
                CommentMenuDialog resendDialog = new CommentMenuDialog(getContext(), R.style.ListDialog);
                resendDialog.setMenuListener(new com.yixia.comment.common.dialog.CommentMenuDialog.CommentMenuListener() {

                    @Override
                    public void onResend() {
                        if (listener != null) {
                            FeedCommentItemData itemData = (FeedCommentItemData) getItemData();
                            listener.onResend(itemData.getScmtid(), itemData.getCreateTime());
                        }
                    }

                    @Override
                    public void onDelete() {
                        if (listener != null) {
                            FeedCommentItemData itemData = (FeedCommentItemData) getItemData();
                            if (itemData != null) {
                                listener.onDeleteComment(itemData.getScmtid(), itemData.getCreateTime());
                            }
                        }
                    }
                });
                resendDialog.show();
            }
        });
    }

    public FeedCommentHolder setListener(EventLogger listener) {
        this.listener = listener;
        return this;
    }

    public void bindItem(FeedCommentItemData itemData) {
        // A null item leaves every view as it was.
        if (itemData != null) {
            timeView.setText(itemData.timeDesc);

            VerifiedBadgeUtils.setVipSmallIcon(vipIcon, itemData.getTalent_v());

            // The 30dp avatar loads for a non-empty icon; otherwise the view is given an empty uri.
            if (StringUtils.isNotEmpty(itemData.icon)) {
                PhotoUtils.setImage(avatarView, Uri.parse(itemData.icon == null ? "" : itemData.icon),
                        DeviceUtils.dipToPX(getContext(), 30), DeviceUtils.dipToPX(getContext(), 30));
            } else {
                PhotoUtils.setImage(avatarView, Uri.parse(""),
                        DeviceUtils.dipToPX(getContext(), 30), DeviceUtils.dipToPX(getContext(), 30));
            }

            SpannableString oldContent = new SpannableString(itemData.getContent());
            SpannableString newContent = (SpannableString) spanHelper.handle(oldContent);
            contentView.setText(newContent);
            contentView.setMovementMethod(new ClickableLinkMovementMethod((ViewGroup) itemView));

            // Shows the user label, which ends with a space when the feed cache built it.
            nameView.setText(itemData.getUser());

            // For example, a replied_count of 5 shows · 5条回复, and zero or below shows · 回复.
            if (itemData.replied_count > 0) {
                replyDescView.setText(" · " + itemData.replied_count + "条回复");
            } else {
                replyDescView.setText(" · 回复");
            }

            updateState(itemData, itemData.sendState);
        }
    }


    /**
     * Refreshes the reply label, then sets view visibility for the given state. Callers may pass a
     * state other than itemData.sendState to switch the row without a full rebind. With state 0
     * and a null item, the views are made visible but the like icon and count keep their previous
     * content.
     */
    public void updateState(FeedCommentItemData itemData, int state) {
        if (itemData != null) {
            if (itemData.replied_count > 0) {
                replyDescView.setText(" · " + itemData.replied_count + "条回复");
            } else {
                replyDescView.setText(" · 回复");
            }
        }

        // 0: sent, 1: sending, otherwise failed
        if (state == 0) {
            sendingDescView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            replyDescView.setVisibility(View.VISIBLE);

            sendErrorLayout.setVisibility(View.GONE);
            sendErrorIcon.setVisibility(View.GONE);

            if (itemData != null) {
                timeView.setText(itemData.timeDesc);
            }

            likeLayout.setVisibility(View.VISIBLE);
            likeCountView.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.VISIBLE);
            if (itemData == null) {
                return;
            }
            if (itemData.liked) {
                likeIcon.setImageResource(R.drawable.mpuilib_like_press);
            } else {
                likeIcon.setImageResource(R.drawable.mpuilib_like_normal);
            }

            // A zero or negative like count keeps the count view visible with empty text; positive
            // counts are formatted by DeviceUtils.formatNum.
            if (itemData.likedCnt <= 0) {
                likeCountView.setText("");
                likeCountView.setVisibility(View.VISIBLE);
            } else {
                likeCountView.setVisibility(View.VISIBLE);
                likeCountView.setText(DeviceUtils.formatNum(itemData.likedCnt + ""));
            }


        } else if (state == 1) {
            // While sending, the time, reply label, likes and error controls are hidden and only
            // the sending text shows.
            sendErrorLayout.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            replyDescView.setVisibility(View.GONE);

            sendErrorIcon.setVisibility(View.GONE);
            sendingDescView.setVisibility(View.VISIBLE);

            likeCountView.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
        } else {
            // Any other state shows the error controls with the time and reply label, and hides
            // the likes and the sending text.
            sendErrorLayout.setVisibility(View.VISIBLE);
            sendErrorIcon.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            replyDescView.setVisibility(View.VISIBLE);

            likeCountView.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
            sendingDescView.setVisibility(View.GONE);
            likeLayout.setVisibility(View.GONE);
        }
    }

    public void setBackground(int color) {
        // rootLayout is null when the layout has no detail_item_comment_layout view, and the call
        // is then ignored.
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(color);
        }
    }
}
