/*
 * Renders one child reply row: avatar, time, like icon with count, and content text run through a
 * chain of span formatters for text, nick tag and @user. initView wires the click handlers and
 * builds the formatter chain once; bind fills the views for each item. Like, row and avatar taps
 * go to the FeedCommentContract stored by setListener, while taps on an @user span open that
 * user's page through the router.
 */
package com.yixia.videoeditor.comment.holder;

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
import com.yixia.mpfeed.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.comment.ParentClickMovementMethod;
import com.yixia.videoeditor.comment.contract.FeedCommentContract;
import com.yixia.comment.common.itemdata.FeedChildCommentItemData;
import com.yixia.videoeditor.comment.span.AtUserSpanFormatter;
import com.yixia.videoeditor.comment.span.MyPageSpanFormatter;
import com.yixia.videoeditor.comment.span.TextSpanFormatter;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;

import java.util.ArrayList;
import java.util.List;

public class FeedChildCommentHolder extends BaseHolder {
    private TextView contentView;
    private TextView timeView;
    private TextView likeCountView;
    private ImageView likeIcon;
    private MpImageView icon;
    private MyPageSpanFormatter nickTagHelper;
    private AtUserSpanFormatter atUserHelper;
    private TextSpanFormatter contentFormatter;

    /**
     * Read inside each click handler when the tap happens, so setListener works whether it runs
     * before or after initView; while it is null, taps are ignored.
     */
    private FeedCommentContract listener;

    @Override
    public void bindData(Object o) {
        bind((FeedChildCommentItemData) o);
    }

    public FeedChildCommentHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_item_reply);
    }

    public void setListener(final FeedCommentContract listener) {
        this.listener = listener;
    }

    @Override
    protected void initView() {
        timeView = (TextView) findViewById(R.id.tv_time_desc);
        likeCountView = (TextView) findViewById(R.id.tv_mark);
        likeIcon = (ImageView) findViewById(R.id.img_mark);
        contentView = (TextView) findViewById(R.id.tv_content);

        icon = (MpImageView) findViewById(R.id.icon);

        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FeedChildCommentItemData data = (FeedChildCommentItemData) getItemData();
                    if (data != null) {
                        // Sends unlike or like according to the liked flag of the item bound at
                        // tap time.
                        if (data.isLiked()) {
                            listener.unlikeComment(data.getScmtid());
                        } else {
                            listener.likeComment(data.getScmtid());
                        }
                    }
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FeedChildCommentItemData data = (FeedChildCommentItemData) getItemData();
                    // A tap on the row opens the replies of the parent comment, not of this reply.
                    listener.showReplies(data.getParentScmtid());
                }
            }
        });


        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FeedChildCommentItemData data = (FeedChildCommentItemData) getItemData();
                    listener.openUserPage(data.getSuid());
                }
            }
        });

        nickTagHelper = new MyPageSpanFormatter(getContext());
        // @user spans use the given color; a tap opens the user's page only when the span's suid
        // is non-empty.
        atUserHelper = new AtUserSpanFormatter(getContext(), "#5495FF", new FeedLinkHelper.AtUserCallback() {
            @Override
            public void onAtUserClicked(Context context, AtUserBean bean) {
                if (!StringUtils.isEmpty(bean.getSuid())) {
                    YxRouter router = new YxRouter();
                    router.createRouterService(context, FragmentMypageRouter.class).startMyPageActiviy(bean.getSuid());
                }
            }
        });
        // setNext links the formatters in the order text, nick tag, @user, and bind calls handle
        // only on the first of them.
        contentFormatter = new TextSpanFormatter(getContext(), contentView.getLineHeight());
        contentFormatter.setNext(nickTagHelper);
        nickTagHelper.setNext(atUserHelper);
    }

    public void bind(FeedChildCommentItemData data) {
        if (StringUtils.isNotEmpty(data.icon)) {
            // The avatar is 20dp square. With an empty icon the image view is given an empty uri
            // so it does not keep whatever it last showed, since holders are reused.
            PhotoUtils.setImage(icon, Uri.parse(data.icon == null ? "" : data.icon), DeviceUtils.dipToPX(getContext(), (float) 20), DeviceUtils.dipToPX(getContext(), (float) 20));
        } else {
            // Empty and null icons both end up with an empty uri here, so the reused image view
            // does not keep the previous avatar.
            PhotoUtils.setImage(icon, Uri.parse(""), DeviceUtils.dipToPX(getContext(), (float) 20), DeviceUtils.dipToPX(getContext(), (float) 20));
        }

        timeView.setText(data.timeDesc);

        if (data.isLiked()) {
            likeIcon.setImageResource(R.drawable.feed_liked_p);
        } else {
            likeIcon.setImageResource(R.drawable.feed_liked_n);
        }

        // A count of zero or less hides the count view; for example, 3 shows as "3次赞".
        if (data.likedCount <= 0) {
            likeCountView.setText("");
            likeCountView.setVisibility(View.GONE);
        } else {
            likeCountView.setVisibility(View.VISIBLE);
            likeCountView.setText(data.likedCount + "次赞");
        }

        // Set again on each bind because the formatter is shared across every item this reused
        // holder shows.
        nickTagHelper.setKeyword(data.getNickName());
        nickTagHelper.setUserId(data.getSuid());

        // The replied-to user's suid and nick are passed as single-element lists; the entries are
        // null when the reply had no to_user.
        List<String> suids = new ArrayList<String>();
        suids.add(data.toUserId);
        atUserHelper.addUserIds(suids);
        List<String> nicks = new ArrayList<String>();
        nicks.add(data.toUserNick);
        atUserHelper.addNicks(nicks);

        SpannableString content = new SpannableString(data.getContent());

        SpannableString text = (SpannableString) contentFormatter.handle(content);

        contentView.setText(text);
        contentView.setMovementMethod(new ParentClickMovementMethod((ViewGroup) itemView));
    }
}
