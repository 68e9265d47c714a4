/*
 * Renders one child reply row: avatar, time, like state and count, and the reply text passed
 * through a span chain for emoji, the sender's name and the replied-to user. initView() finds the
 * views, wires the click handlers and links the chain EmojiSpan to UserNameSpan to
 * AtSpanFormatter. bindItem() then feeds each item's name, user id and target user into the chain
 * before formatting the content. Every click reads the currently bound item and forwards to the
 * EventLogger listener, and does nothing until one is set.
 */
package com.yixia.comment.common.holder;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.comment.common.AtUserHelper;
import com.yixia.comment.common.ClickableLinkMovementMethod;
import com.yixia.comment.common.event.EventLogger;
import com.yixia.comment.common.itemdata.FeedChildCommentItemData;
import com.yixia.comment.common.span.AtSpanFormatter;
import com.yixia.comment.common.span.EmojiSpan;
import com.yixia.comment.common.span.UserNameSpan;
import com.yixia.mpcomments.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public class FeedChildCommentHolder extends BaseHolder {

    private MpImageView iconView;
    private TextView timeView;
    private TextView likeCountView;
    private ImageView likeIcon;
    private TextView contentView;

    private EmojiSpan spanHelper;
    private AtSpanFormatter atHandler;
    private UserNameSpan nickHelper;

    private EventLogger listener;

    public FeedChildCommentHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_item_reply);
    }

    @Override
    public void bindData(Object itemData) {
        FeedChildCommentItemData data = (FeedChildCommentItemData) itemData;
        bindItem(data);
    }

    @Override
    protected void initView() {
        timeView = (TextView) findViewById(R.id.tv_time_desc);
        likeCountView = (TextView) findViewById(R.id.tv_mark);
        likeIcon = (ImageView) findViewById(R.id.img_mark);
        contentView = (TextView) findViewById(R.id.tv_content);
        iconView = (MpImageView) findViewById(R.id.icon);

        // Tapping the like icon sends onUnlike for a liked item and onLike otherwise. The icon
        // itself changes only on the next bind.
        likeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FeedChildCommentItemData itemData = (FeedChildCommentItemData) getItemData();
                    if (itemData != null) {
                        if (itemData.isLiked()) {
                            listener.onUnlike(itemData.getScmtid());
                        } else {
                            listener.onLike(itemData.getScmtid());
                        }
                    }
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the row opens the parent comment's replies, not this reply's own id.
                if (listener != null) {
                    FeedChildCommentItemData itemData = (FeedChildCommentItemData) getItemData();
                    listener.openReplies(itemData.getParentScmtid());
                }
            }
        });

        iconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FeedChildCommentItemData itemData = (FeedChildCommentItemData) getItemData();
                    listener.onUserClick(itemData.getSuid());
                }
            }
        });
        nickHelper = new UserNameSpan(getContext());
        // Tapping an @ mention with a non-empty suid opens that user's page through the router; a
        // mention without a suid does nothing.
        atHandler = new AtSpanFormatter(getContext(), "#5495FF", new AtUserHelper.AtClickCallback() {
            @Override
            public void onAtClick(Context context, AtUserBean atUserBean) {
                if (!StringUtils.isEmpty(atUserBean.getSuid())) {
                    new YxRouter().createRouterService(context, FragmentMypageRouter.class)
                            .startMyPageActiviy(atUserBean.getSuid());
                }

            }
        });
        // The emoji span is sized to the content view's line height. spanHelper is the head of the
        // chain, so bindItem() calls handle() on it.
        spanHelper = new EmojiSpan(getContext(), contentView.getLineHeight());
        spanHelper.setNext(nickHelper);
        nickHelper.setNext(atHandler);
    }

    public void setListener(EventLogger listener) {
        this.listener = listener;
    }

    public void bindItem(FeedChildCommentItemData itemData) {

        // The 20dp avatar loads for a non-empty icon; otherwise the view is given an empty uri.
        if (StringUtils.isNotEmpty(itemData.icon)) {
            PhotoUtils.setImage(iconView, Uri.parse(itemData.icon == null ? "" : itemData.icon),
                    DeviceUtils.dipToPX(getContext(), 20), DeviceUtils.dipToPX(getContext(), 20));
        } else {
            PhotoUtils.setImage(iconView, Uri.parse(""),
                    DeviceUtils.dipToPX(getContext(), 20), DeviceUtils.dipToPX(getContext(), 20));
        }

        timeView.setText(itemData.timeDesc);
        if (itemData.isLiked()) {
            likeIcon.setImageResource(R.drawable.mpuilib_like_press);
        } else {
            likeIcon.setImageResource(R.drawable.mpuilib_like_normal);
        }

        // A like count of zero or below hides the count view; for example, 3 shows as 3次赞.
        if (itemData.likedCount <= 0) {
            likeCountView.setText("");
            likeCountView.setVisibility(View.GONE);
        } else {
            likeCountView.setVisibility(View.VISIBLE);
            likeCountView.setText(itemData.likedCount + "次赞");
        }

        // The span helpers are reused on every bind of this holder, so the name, uid and target
        // user are set again each time before handle() formats the content.
        nickHelper.setKeyword(itemData.getNickName());
        nickHelper.setUid(itemData.getSuid());
        List<String> atUserIds = new ArrayList<>();
        // A one-element list with the target user's id, and another with their nick, is passed on
        // every bind.
        atUserIds.add(itemData.toUserId);
        atHandler.addAtUserIds(atUserIds);
        List<String> atLabels = new ArrayList<>();
        atLabels.add(itemData.toUserNick);
        atHandler.addAtNicks(atLabels);


        SpannableString oldContent = new SpannableString(itemData.getContent());
        SpannableString newContent = (SpannableString) spanHelper.handle(oldContent);
        contentView.setText(newContent);
        // The movement method is set on each bind so that clickable spans in the text receive
        // taps.
        contentView.setMovementMethod(new ClickableLinkMovementMethod((ViewGroup) itemView));
    }
}
