/*
 * Binds one reply row under a comment. The row shows a 20dp avatar, a relative time, a like button
 * with its count and content formatted with emoji, nickname and @-user spans. showData chooses one
 * of three layouts from the send state: sent, sending, or failed with a retry menu. afterInitView
 * attaches tap, long-press, like, avatar and error-icon handlers, each reading the currently bound
 * item at event time and passing its scmtid, createTime or suid to the EventCounter. initView must
 * run first, because it finds the views that afterInitView and showData use and builds the
 * formatter chain.
 */
package com.yixia.comment.common.holder.reply;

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
import com.yixia.comment.common.event.EventCounter;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.reply.FeedReplyCommentItemData;
import com.yixia.comment.common.span.AtSpanFormatter;
import com.yixia.comment.common.span.EmojiSpan;
import com.yixia.comment.common.span.UserNameSpan;
import com.yixia.mpcomments.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级评论条目holder
 */
public class FeedRePlyCommentHolder extends BaseHolder {

    /**
     * The view fields are set once in initView and reused for every binding.
     */
    private MpImageView avatarView; //头像
    private TextView contentView;   //评论内容
    private TextView timeView;  //时间
    private TextView markView;  //点赞数
    private ImageView likeIcon; //点赞图标
    private TextView sendingDescView; //正在发送
    private ImageView sendErrorIcon; //发送失败图标

    private LinearLayout descLayout;    //详情
    /**
     * markLayout holds the like icon and count and is the like toggle; errorLayout is the failure
     * area shown for unsent replies.
     */
    private View markLayout, errorLayout;

    //回调
    private EventCounter operationListener;

    /**
     * The nickname, emoji and @-user formatters are built once in initView and refilled on each
     * showData.
     */
    private UserNameSpan nickSpanHelper;

    private EmojiSpan contentFormatter;
    private AtSpanFormatter atUserSpanHelper;


    @Override
    public void bindData(Object data) {
        showData((FeedReplyCommentItemData) data);
    }

    @Override
    public void afterInitView() {
        // A single tap reports this row's adapter position to onReplyClick. RecyclerView can return
        // -1 (NO_POSITION) while the row is not laid out.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operationListener != null) {
                    operationListener.onReplyClick(getAdapterPosition());
                }
            }
        });
        // The confirm dialog appears only for items marked canDelete. Returning true in every case
        // consumes the long press, so the single-tap reply handler does not also fire.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (((FeedReplyCommentItemData)getItemData()).canDelete) {
                    ConfirmDialog build = new ConfirmDialog.ConfirmDialogBuilder(getContext())
                            .setMessage("确定要删除这条评论吗？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                // The item is read again when the user confirms, so the delete
                                // call carries the scmtid and createTime of the item bound at that
                                // moment.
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
                    // A freshly built dialog is normally not yet showing, so in practice this
                    // shows it.
                    if (!build.isShowing()) {
                        build.show();
                    }
                }
                return true;
            }
        });
        // Sends onUnlike when the item is already liked and onLike otherwise. The icon does not
        // change here; it changes only when showData runs again with the updated liked flag.
        markLayout.setOnClickListener(new View.OnClickListener() {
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
        // The suid goes to onUserClick without an empty check, unlike the @-span handler, which
        // skips empty ids.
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


        // A failed send shows this icon, and tapping it opens a menu to resend or delete that
        // reply.
        sendErrorIcon.setOnClickListener(new android.view.View.OnClickListener() { //显示resend等界面
            @Override
            public void onClick(android.view.View v) {
                CommentMenuDialog resendDialog = new CommentMenuDialog(getContext(), R.style.ListDialog);
                resendDialog.setMenuListener(new CommentMenuDialog.CommentMenuListener() {
                    @Override
                    public void onResend() {
                        // Only the listener is checked for null here; unlike onDelete, the item
                        // data is used without a null check.
                        if (operationListener != null) {
                            FeedCommentItemData itemData =  (FeedCommentItemData) getItemData();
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
     * The formatter chain built at the end relies on contentView already being found, because
     * EmojiSpan takes its line height.
     */
    @Override
    protected void initView() {
        timeView = (TextView) findViewById(R.id.tv_time_desc);
        markView = (TextView) findViewById(R.id.tv_mark);
        likeIcon = (ImageView) findViewById(R.id.img_mark);
        contentView = (TextView) findViewById(R.id.tv_content);
        avatarView = (MpImageView) findViewById(R.id.icon);
        sendingDescView = (TextView) findViewById(R.id.mTvSendingDesc);
        descLayout = (LinearLayout) findViewById(R.id.ll_comment_desc);
        sendErrorIcon = (ImageView) findViewById(R.id.iv_send_error);
        likeIcon = (ImageView) findViewById(R.id.img_mark);
        errorLayout = findViewById(R.id.ll_error);
        markLayout = findViewById(R.id.ll_mark);

        //昵称样式
        nickSpanHelper = new UserNameSpan(getContext());
        // @-spans are drawn in "#5495FF". A tap opens the tapped user's page only when that user's
        // suid is non-empty.
        atUserSpanHelper = new AtSpanFormatter(getContext(), "#5495FF", new AtUserHelper.AtClickCallback() {
            @Override
            public void onAtClick(Context context, AtUserBean bean) {
                if (!StringUtils.isEmpty(bean.getSuid())) {
                    new YxRouter().createRouterService(context, FragmentMypageRouter.class)
                            .startMyPageActiviy(bean.getSuid());
                }
            }
        });
        //评论样式
        contentFormatter = new EmojiSpan(getContext(), contentView.getLineHeight());
        // Links emoji, then nickname, then @-user, so showData calls handle only on
        // contentFormatter.
        contentFormatter.setNext(nickSpanHelper);
        nickSpanHelper.setNext(atUserSpanHelper);
    }

    public void showData(FeedReplyCommentItemData data) {
        timeView.setText(data.timeDesc);

        // The avatar is 20dp square here. With an empty icon the image view is given an empty uri.
        if (StringUtils.isNotEmpty(data.icon)) {
            PhotoUtils.setImage(avatarView, Uri.parse(data.icon == null ? "" : data.icon),
                    DeviceUtils.dipToPX(getContext(), 20.0F), DeviceUtils.dipToPX(getContext(), 20.0F));
        } else {
            PhotoUtils.setImage(avatarView, Uri.parse(""),
                    DeviceUtils.dipToPX(getContext(), 20.0F), DeviceUtils.dipToPX(getContext(), 20.0F));
        }

        // State 0 is a sent reply: details, time and like area are shown and the sending text is
        // hidden. The like count is hidden when it is 0 or less; for example, 0 hides it and 5
        // shows the formatNum text for "5".
        if (data.getSendState() == 0) {
            descLayout.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            sendErrorIcon.setVisibility(View.GONE);
            timeView.setText(data.timeDesc);
            markLayout.setVisibility(View.VISIBLE);
            markView.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.VISIBLE);
            sendingDescView.setVisibility(View.GONE);
            // The pressed icon shows when the current user has liked the reply.
            if(data.liked){
                likeIcon.setImageResource(R.drawable.mpuilib_like_press);
            }else{
                likeIcon.setImageResource(R.drawable.mpuilib_like_normal);
            }
            if(data.likedCnt <= 0L){
                markView.setText("");
                markView.setVisibility(View.GONE);
            }else{
                markView.setVisibility(View.VISIBLE);
                markView.setText(DeviceUtils.formatNum(data.likedCnt + ""));
            }
        }else if (data.getSendState() == 1) {
            descLayout.setVisibility(View.GONE);
            sendingDescView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            sendErrorIcon.setVisibility(View.GONE);
            markLayout.setVisibility(View.GONE);

        }else {
            descLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
            sendErrorIcon.setVisibility(View.VISIBLE);
            if(data.likedCnt <= 0L){
                markView.setText("");
                markView.setVisibility(View.GONE);
            }else{
                markView.setVisibility(View.VISIBLE);
                markView.setText(data.likedCnt + "次赞");
            }
            markLayout.setVisibility(View.GONE);
            markView.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
            sendingDescView.setVisibility(View.GONE);
        }

        // Content is shown for every send state.
        contentView.setVisibility(View.VISIBLE);
        // The nickname and uid must be loaded into the shared helper before handle below, or the
        // previous binding's values would be used.
        nickSpanHelper.setKeyword(data.getNick());
        nickSpanHelper.setUid(data.getSuid());


        // A reply has exactly one @-target, the user it answers, so one id and one nick are
        // passed.
        List<String> atUserIds = new ArrayList<>();
        //二级评论被回复人的id
        atUserIds.add(data.getToUserId());
        atUserSpanHelper.addAtUserIds(atUserIds);
        List<String> nicks = new ArrayList<>();
        //二级评论被回复人的nick
        nicks.add(data.getToUserNick());
        atUserSpanHelper.addAtNicks(nicks);
        SpannableString content = new SpannableString(data.getContent());
        // The cast assumes the handler chain returns a SpannableString.
        SpannableString spanContent = (SpannableString) contentFormatter.handle(content);
        contentView.setText(spanContent);
        // ClickableLinkMovementMethod is given the row view so that taps on the content's spans
        // can be handled.
        contentView.setMovementMethod(new ClickableLinkMovementMethod((ViewGroup) this.itemView));
    }

    /**
     * Passes null to BaseHolder in place of a parent view.
     */
    protected FeedRePlyCommentHolder() {
        super(null);
    }

}
