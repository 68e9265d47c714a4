/*
 * Renders a second-level reply row: avatar, time, send state, like icon and count, and content
 * text with clickable nick and mention spans. updateItem picks which views show from getSendState,
 * where 0 is sent, 1 is sending and any other value is failed. It then loads the nick, user id and
 * reply target into the formatter chain built in initView and formats the content.
 * setCommentActionListener wires the row, avatar, like icon and error icon to a
 * ReplyCommentContract. Each handler reads the bound item when it fires, so a recycled holder acts
 * on its current item.
 */
package com.yixia.videoeditor.comment.holder.reply;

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
import com.yixia.mpfeed.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.comment.ParentClickMovementMethod;
import com.yixia.videoeditor.comment.contract.ReplyCommentContract;
import com.yixia.videoeditor.comment.itemdata.FeedCommentItemData;
import com.yixia.videoeditor.comment.itemdata.reply.FeedReplyCommentItemData;
import com.yixia.videoeditor.comment.span.AtUserSpanFormatter;
import com.yixia.videoeditor.comment.span.MyPageSpanFormatter;
import com.yixia.videoeditor.comment.span.TextSpanFormatter;
import com.yixia.videoeditor.comment.dialog.CommentMenuDialog;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级回复评论
 *
 */
public class FeedRePlyCommentHolder extends BaseHolder {

    private TextView timeText;
    private TextView likeCountText;
    private TextView contentText;
    private TextView sendingText;
    private MpImageView avatarView;
    private LinearLayout descLayout;
    private ImageView errorIcon;
    private ImageView likeIcon;

    private MyPageSpanFormatter nickBinder;
    private TextSpanFormatter textFormatter;
    private AtUserSpanFormatter atUserSpanner;

    @Override
    public void bindData(Object dataObj) {
        updateItem((FeedReplyCommentItemData) dataObj);
    }

    /**
     * Returns the holder so the call can be chained onto the constructor.
     */
    public FeedRePlyCommentHolder setCommentActionListener(final ReplyCommentContract listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at tap time, so the reported position follows any
                // moves made since binding.
                listener.setPosition(getAdapterPosition());
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press always returns true, which consumes the event so the row's click
                // handler does not also run.
                FeedReplyCommentItemData data = (FeedReplyCommentItemData) getItemData();
                // Only items marked canDelete get the confirmation dialog. For other items the
                // press is consumed with no effect.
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
                                        // The item is read again when the user confirms and is
                                        // cast to FeedCommentItemData, so the bound reply item
                                        // must also be of that type for the delete to go through.
                                        FeedCommentItemData data = (FeedCommentItemData) getItemData();
                                        if (data != null) {
                                            // The delete sends both the comment id and its create
                                            // time.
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
                if (data != null && listener != null) {
                    // The choice uses data.liked as bound. This handler does not change the icon;
                    // it shows a new state only when updateItem runs again.
                    if (data.liked) {
                        listener.unlikeComment(data.getScmtid());
                    } else {
                        listener.likeComment(data.getScmtid());
                    }
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    FeedCommentItemData data = (FeedCommentItemData) getItemData();
                    if (data != null) {
                        // The suid goes to openUserPage as it is, without an empty check.
                        listener.openUserPage(data.getSuid());
                    }
                }
            }
        });
        errorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new menu dialog is built on each tap of the error icon, offering resend and
                // delete of the failed reply.
                CommentMenuDialog dialog = new CommentMenuDialog(getContext(), R.style.ListDialog);
                dialog.setListener(new CommentMenuDialog.CommentMenuListener() {
                    @Override
                    public void onResendClicked() {
                        if (listener != null) {
                            FeedCommentItemData data = (FeedCommentItemData) getItemData();
                            // Resend takes the same pair of id and create time that delete uses.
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

    public FeedRePlyCommentHolder(View parent) {
        super((ViewGroup) parent, R.layout.feed_item_reply_comment);
    }

    @Override
    protected void initView() {

        timeText = (TextView) findViewById(R.id.tv_time_desc);
        likeCountText = (TextView) findViewById(R.id.tv_mark);
        likeIcon = (ImageView) findViewById(R.id.img_mark);

        contentText = (TextView) findViewById(R.id.tv_content);

        avatarView = (MpImageView) findViewById(R.id.icon);

        sendingText = (TextView) findViewById(R.id.mTvSendingDesc);
        descLayout = (LinearLayout) findViewById(R.id.ll_comment_desc);
        errorIcon = (ImageView) findViewById(R.id.iv_send_error);
        likeIcon = (ImageView) findViewById(R.id.img_mark);

        // The mention callback colours spans #5495FF and opens a user page through the router only
        // when the suid is non-empty.
        nickBinder = new MyPageSpanFormatter(getContext());
        atUserSpanner = new AtUserSpanFormatter(getContext(), "#5495FF", new FeedLinkHelper.AtUserCallback() {
            @Override
            public void onAtUserClicked(Context context, AtUserBean bean) {
                if (!StringUtils.isEmpty(bean.getSuid())) {
                    new YxRouter().createRouterService(context, FragmentMypageRouter.class).startMyPageActiviy(bean.getSuid());
                }
            }
        });
        // The line height comes from contentText, which must be found before this point.
        textFormatter = new TextSpanFormatter(getContext(), contentText.getLineHeight());

        // The chain runs textFormatter, then nickBinder, then atUserSpanner; updateItem calls
        // hasText only on the first.
        textFormatter.setNextFormatter(nickBinder);
        nickBinder.setNextFormatter(atUserSpanner);
    }

    private FeedLinkHelper.AtUserCallback atClickListener = new FeedLinkHelper.AtUserCallback() {
        @Override
        public void onAtUserClicked(Context context, AtUserBean bean) {
            if (!StringUtils.isEmpty(bean.getSuid())) {
                new YxRouter().createRouterService(context, FragmentMypageRouter.class).startMyPageActiviy(bean.getSuid());
            }
        }
    };

    public void updateItem(FeedReplyCommentItemData data) {

        // The time text is set before the state branch, so it holds timeDesc in every state, even
        // where the time view is hidden.
        timeText.setText(data.timeDesc);

        // The avatar is requested at 20dp square when an icon URL exists. Otherwise the view is
        // given an empty URI so it drops its previous image.
        if (StringUtils.isNotEmpty(data.icon)) {
            PhotoUtils.setImage(avatarView, Uri.parse(data.icon == null ? "" : data.icon),
                    DeviceUtils.dipToPX(getContext(), 20.0F),
                    DeviceUtils.dipToPX(getContext(), 20.0F));
        } else {
            PhotoUtils.setImage(avatarView, Uri.parse(""),
                    DeviceUtils.dipToPX(getContext(), 20.0F),
                    DeviceUtils.dipToPX(getContext(), 20.0F));
        }

        /**
         * 判断状态：0 已发送，1 发送中，其他为发送失败
         */
        if (data.getSendState() == 0) {
            // Sent state: the description block, time and like views show, while the error icon
            // and sending label are hidden.
            descLayout.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            errorIcon.setVisibility(View.GONE);
            timeText.setText(data.timeDesc);

            likeCountText.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.VISIBLE);
            sendingText.setVisibility(View.GONE);

            /**设置赞和赞数量*/
            if (data.liked) {
                // feed_liked_p marks a liked reply and feed_liked_n an unliked one.
                likeIcon.setImageResource(R.drawable.feed_liked_p);
            } else {
                likeIcon.setImageResource(R.drawable.feed_liked_n);
            }
            // A count of zero or less hides the label. For example, a count of 3 shows 3次赞.
            if (data.likedCnt <= 0) {
                likeCountText.setText("");
                likeCountText.setVisibility(View.GONE);
            } else {
                likeCountText.setVisibility(View.VISIBLE);
                likeCountText.setText(data.likedCnt + "次赞");
            }

        } else if (data.getSendState() == 1) {
            // While sending, the description block is hidden and only the sending label shows. The
            // like views keep the visibility they already had.
            descLayout.setVisibility(View.GONE);
            sendingText.setVisibility(View.VISIBLE);
            errorIcon.setVisibility(View.GONE);
        } else {
            // Failed state: the error icon shows next to the description block.
            descLayout.setVisibility(View.VISIBLE);
            errorIcon.setVisibility(View.VISIBLE);

            /**设置赞和赞数量*/
            if (data.likedCnt <= 0) {
                likeCountText.setText("");
                likeCountText.setVisibility(View.GONE);
            } else {
                likeCountText.setVisibility(View.VISIBLE);
                likeCountText.setText(data.likedCnt + "次赞");
            }

            // Whatever the count branch above did, the like count, like icon and sending label all
            // end hidden in the failed state.
            likeCountText.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
            sendingText.setVisibility(View.GONE);
        }


        contentText.setVisibility(View.VISIBLE);
        // The author's nick and suid are given to nickBinder on every bind, before the content is
        // formatted.
        nickBinder.setKeyword(data.getNick());
        nickBinder.setUserId(data.getSuid());

        // The reply target goes to atUserSpanner as one-element lists of id and nick. A null
        // target is added as a null element.
        List<String> userIds = new ArrayList<String>();
        userIds.add(data.getToUserId());
        atUserSpanner.addUserIds(userIds);

        List<String> nicks = new ArrayList<String>();
        nicks.add(data.getToUserNick());
        atUserSpanner.addNicks(nicks);

        SpannableString content = new SpannableString(data.getContent());

        // hasText must return a SpannableString, or the cast throws.
        content = (SpannableString) textFormatter.hasText(content);

        contentText.setText(content);

        // A new ParentClickMovementMethod holding this row's itemView is set on each bind.
        contentText.setMovementMethod(new ParentClickMovementMethod((ViewGroup) itemView));
    }
}
