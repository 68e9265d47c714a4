/*
 * Binds one top-level comment row: a 30dp avatar, a verified badge, a relative time and a content
 * text with emoji, nickname and @-user spans. initView finds the views and links three formatters
 * so that contentFormatter heads the chain. Each showData first loads the nickname, uid and
 * @-targets into those formatters and then runs the content through contentFormatter.handle.
 * Avatar taps go to the EventLogger set through setUserClickListener, and taps on @-spans open
 * that user's page through YxRouter.
 */
package com.yixia.comment.common.holder;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.utils.DateUtil;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.AtUserBean;
import com.yixia.comment.common.AtUserHelper;
import com.yixia.comment.common.event.EventLogger;
import com.yixia.comment.common.itemdata.FeedCommentTitleItemData;
import com.yixia.comment.common.span.AtSpanFormatter;
import com.yixia.comment.common.span.EmojiSpan;
import com.yixia.comment.common.span.UserNameSpan;
import com.yixia.mpcomments.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论条目holder
 * 
 */
public class FeedCommentTitleHolder extends BaseHolder {

    public MpImageView avatarView; //头像
    private TextView contentView;   //评论内容
    private TextView timeView;  //时间
    private ImageView verifyIcon;
    /**
     * The nickname, emoji and @-user formatters are built once per holder in initView and reused
     * across bindings.
     */
    private UserNameSpan nickSpanHelper;
    private EmojiSpan contentFormatter;
    private AtSpanFormatter atUserSpanHelper;
    /**
     * Receives avatar taps; null means avatar taps are ignored.
     */
    private EventLogger userClickListener;


    @Override
    public void bindData(Object data) {
        showData((FeedCommentTitleItemData) data);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public FeedCommentTitleHolder setUserClickListener(EventLogger userClickListener) {
        this.userClickListener = userClickListener;
        return this;
    }

    public FeedCommentTitleHolder(android.view.View itemView) {
        super((ViewGroup)itemView, R.layout.feed_item_comment_title);
    }

    @Override
    public void afterInitView() {

        // The suid is read from the item bound at tap time, so a recycled holder reports its
        // current user. An empty suid is not passed on.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userClickListener != null) {
                    String suid = ((FeedCommentTitleItemData)getItemData()).getSuid();
                    if (!StringUtils.isEmpty(suid)) {
                        userClickListener.onUserClick(suid);
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        avatarView = (MpImageView) findViewById(R.id.icon);
        contentView = (TextView) findViewById(R.id.comment_content);
        timeView = (TextView) findViewById(R.id.tv_time_desc);
        verifyIcon = (ImageView) findViewById(R.id.v);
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
        // Links emoji, then nickname, then @-user, so that showData needs to call handle only on
        // contentFormatter.
        contentFormatter.setNext(nickSpanHelper);
        nickSpanHelper.setNext(atUserSpanHelper);
    }

    public void showData(final FeedCommentTitleItemData data) {

        // The avatar is loaded at 30dp square only for a non-empty icon; otherwise this call is
        // skipped and the image view is left as it was.
        if (StringUtils.isNotEmpty(data.icon)) {
            PhotoUtils.setImage(avatarView, Uri.parse(data.icon == null ? "" : data.icon),
                    DeviceUtils.dipToPX(getContext(), 30.0F), DeviceUtils.dipToPX(getContext(), 30.0F));
        }
        // The nickname and uid must be set on the shared helper before handle runs below, or the
        // previous binding's values would be used.
        nickSpanHelper.setKeyword(data.getNick());
        nickSpanHelper.setUid(data.getSuid());

        // toUserIds and toUserNicks are copied into new lists, and both must be non-null because
        // addAll throws on a null collection.
        List<String> atUserIds = new ArrayList<>();
        atUserIds.addAll(data.toUserIds);
        atUserSpanHelper.addAtUserIds(atUserIds);
        List<String> toUserNicks = new ArrayList<>();
        toUserNicks.addAll(data.toUserNicks);
        atUserSpanHelper.addAtNicks(toUserNicks);


        VerifiedBadgeUtils.setVipSmallIcon(verifyIcon, data.getV());

        // Turns the creation time into the relative time text.
        String timedesc = DateUtil.getTimeDiff(data.getCreateTime());
        SpannableString content = new SpannableString(data.getContent());
        //对表情进行转换
        SpannableString spanContent = (SpannableString) contentFormatter.handle(content);
        contentView.setText(spanContent);
        // Without a movement method the clickable spans in the content would not react to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        timeView.setText(timedesc);
    }



}
