/*
 * Renders a top-level comment row in one of three send states: sent, sending, or not sent.
 * setListener wires a row tap to showReplies, a long press to a confirm-then-delete dialog, and a
 * like toggle. It also wires an avatar tap and a menu on the error icon that offers resend or
 * delete. setListener reads likeIcon, icon and sendErrorIcon, so initView must have run before it.
 * bind sets the time, badge, avatar, send-state views and spanned content, and payload binds
 * repeat the full bind.
 */
package com.yixia.videoeditor.comment.holder;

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
import com.yixia.mpfeed.R;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.comment.ParentClickMovementMethod;
import com.yixia.videoeditor.comment.contract.FeedCommentContract;
import com.yixia.comment.common.dialog.CommentMenuDialog;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.videoeditor.comment.span.MyPageSpanFormatter;
import com.yixia.videoeditor.comment.span.TextSpanFormatter;
import com.yixia.widget.dialog.ConfirmDialog;

import java.util.List;

public class FeedCommentHolder extends BaseHolder {
    public TextView timeView;
    public TextView contentView;
    private TextView likeCountView;
    public ImageView likeIcon;
    public ImageView sendErrorIcon;
    public MpImageView icon;
    private MyPageSpanFormatter nickTagHelper;
    private TextSpanFormatter contentFormatter;

    private TextView sendingDescView;
    private ImageView talentIcon;
    private LinearLayout descLayout;

    @Override
    public void bindData(Object o) {
        bind((FeedCommentItemData) o);
    }

    @Override
    public void bindData(Object o, List list) {
        // Payload updates go through bindPayloads, which ignores the payloads and rebinds
        // everything.
        bindPayloads((FeedCommentItemData) o, list);
    }

    public FeedCommentHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_item_comment);
    }

    public FeedCommentHolder setListener(final FeedCommentContract listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FeedCommentItemData data = (FeedCommentItemData) getItemData();
                    // A tap on the row opens the replies of this comment, using its own scmtid.
                    listener.showReplies(data.getScmtid());
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FeedCommentItemData data = (FeedCommentItemData) getItemData();
                // The handler returns true in every case, so a long press is consumed even when
                // canDelete is false and no dialog is shown.
                if (data.canDelete) {

                    ConfirmDialog dialog = new ConfirmDialog.ConfirmDialogBuilder(FeedCommentHolder.this.getContext())
                            .setMessage("确定要删除这条评论吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    if (listener != null) {
                                        // The item is read again when confirm is tapped;
                                        // deleteComment receives both the id and the create time.
                                        FeedCommentItemData data = (FeedCommentItemData) getItemData();
                                        if (data != null)
                                            listener.deleteComment(data.getScmtid(), data.getCreateTime());
                                    }
                                }
                            })
                            .create();
                    if (!dialog.isShowing())
                        dialog.show();

                }
                return true;
            }
        });

        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedCommentItemData data = (FeedCommentItemData) getItemData();
                if (data != null && listener != null) {
                    if (data.liked) {
                        listener.unlikeComment(data.getScmtid());
                    } else {
                        listener.likeComment(data.getScmtid());
                    }
                }
            }
        });

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FeedCommentItemData data = (FeedCommentItemData) getItemData();
                    if (data != null)
                        listener.openUserPage(data.getSuid());
                }
            }
        });

        sendErrorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹窗
                CommentMenuDialog dialog = new CommentMenuDialog(getContext(), R.style.ListDialog);
                dialog.setMenuListener(new CommentMenuDialog.CommentMenuListener() {
                    @Override
                    public void onResend() {
                        if (listener != null) {
                            FeedCommentItemData data = (FeedCommentItemData) getItemData();
                            listener.resendComment(data.getScmtid(), data.getCreateTime());
                        }
                    }

                    @Override
                    public void onDelete() {
                        if (listener != null) {
                            FeedCommentItemData data = (FeedCommentItemData) getItemData();
                            if (data != null)
                                listener.deleteComment(data.getScmtid(), data.getCreateTime());
                        }
                    }
                });
                dialog.show();
            }
        });
        return this;
    }

    @Override
    protected void initView() {
        // The verified badge view, filled from talent_v in bind.
        talentIcon = (ImageView) findViewById(R.id.v);

        icon = (MpImageView) findViewById(R.id.icon);
        contentView = (TextView) findViewById(R.id.tv_content);
        timeView = (TextView) findViewById(R.id.tv_time_desc);
        likeCountView = (TextView) findViewById(R.id.tv_mark);
        likeIcon = (ImageView) findViewById(R.id.img_mark);
        sendErrorIcon = (ImageView) findViewById(R.id.iv_send_error);
        sendingDescView = (TextView) findViewById(R.id.mTvSendingDesc);
        descLayout = (LinearLayout) findViewById(R.id.ll_comment_desc);
        int lineHeight = contentView.getLineHeight();
        nickTagHelper = new MyPageSpanFormatter(getContext());
        contentFormatter = new TextSpanFormatter(getContext(), lineHeight);
        // This chain has only the nick-tag formatter after the text formatter; it has no @user
        // step, unlike reply rows.
        contentFormatter.setNext(nickTagHelper);
    }

    public void bind(FeedCommentItemData data) {
        timeView.setText(data.timeDesc);

        VerifiedBadgeUtils.setVipSmallIcon(talentIcon, data.getTalent_v());

        if (StringUtils.isNotEmpty(data.icon)) {
            // The avatar is 30dp square. An empty icon clears the previous image.
            PhotoUtils.setImage(icon, Uri.parse(data.icon == null ? "" : data.icon), DeviceUtils.dipToPX(getContext(), (float) 30), DeviceUtils.dipToPX(getContext(), (float) 30));
        } else {
            // A null uri clears the avatar left from a previous item in the reused holder.
            icon.setImageURI((Uri) null);
        }

        // Runs after the time text is set above; the sent branch sets the time again and restores
        // the views that the other branches hide.
        setSendState(data, data.sendState);

        nickTagHelper.setKeyword(data.getNick());
        nickTagHelper.setUserId(data.getSuid());
        SpannableString content = new SpannableString(data.getContent());

        SpannableString text = (SpannableString) contentFormatter.handle(content);

        contentView.setText(text);
        contentView.setMovementMethod(new ParentClickMovementMethod((ViewGroup) itemView));
    }

    public void setSendState(FeedCommentItemData data, int sendState) {
        // sendState comes from the comment's send status: 0 is sent, 1 is sending, and any other
        // value is treated as not sent.
        if (sendState == 0) {
            //嗡嗡成功
            descLayout.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            sendErrorIcon.setVisibility(View.GONE);

            timeView.setText(data.timeDesc);
            likeCountView.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.VISIBLE);
            sendingDescView.setVisibility(View.GONE);

            if (data.liked) {
                likeIcon.setImageResource(R.drawable.feed_liked_p);
            } else {
                likeIcon.setImageResource(R.drawable.feed_liked_n);
            }

            // For example, a like count of 0 hides the count view, while 12 shows "12次赞".
            if (data.likedCnt <= 0L) {
                likeCountView.setText("");
                likeCountView.setVisibility(View.GONE);
            } else {
                likeCountView.setVisibility(View.VISIBLE);
                likeCountView.setText(data.likedCnt + "次赞");
            }
        } else if (sendState == 1) {
            // 嗡嗡中
            sendErrorIcon.setVisibility(View.GONE);
            sendingDescView.setVisibility(View.VISIBLE);
            likeCountView.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
        } else {
            // 嗡嗡 未发出
            descLayout.setVisibility(View.VISIBLE);

            // The error icon becomes visible, and its menu allows resend or delete; timeView's
            // visibility is not changed here.
            sendErrorIcon.setVisibility(View.VISIBLE);
            likeCountView.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
            sendingDescView.setVisibility(View.GONE);
        }
    }


    public void bindPayloads(FeedCommentItemData data, List<Object> payloads) {
        bind(data);
    }
}
