/*
 * Renders the head comment of a detail list: avatar, verified badge, relative time and a content
 * text that gets clickable spans. initView finds the views once and links three formatters with
 * setNext: textFormatter first, then nickBinder, then atUserSpanner. bindItemData loads each
 * item's nick, user id and mention lists into the later two, then passes the content to
 * textFormatter.handle. Avatar clicks read the bound item at tap time and hand its suid to the
 * listener's openUserPage.
 */
package com.yixia.videoeditor.comment.holder;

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
import com.yixia.mpfeed.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.comment.contract.FeedCommentContract;
import com.yixia.comment.common.itemdata.FeedCommentTitleItemData;
import com.yixia.videoeditor.comment.span.AtUserSpanFormatter;
import com.yixia.videoeditor.comment.span.MyPageSpanFormatter;
import com.yixia.videoeditor.comment.span.TextSpanFormatter;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情评论title
 *
 */
public class FeedCommentTitleHolder extends BaseHolder {

    public MpImageView avatarView;
    private TextView contentText;
    private TextView timeText;

    private ImageView verifiedIcon;

    private MyPageSpanFormatter nickBinder;
    private TextSpanFormatter textFormatter;
    private AtUserSpanFormatter atUserSpanner;

    @Override
    public void bindData(Object dataObj) {
        // Any data object of another type fails here with a ClassCastException.
        bindItemData((FeedCommentTitleItemData) dataObj);
    }

    /**
     * Returns the holder so the setter can be chained onto the constructor call.
     */
    public FeedCommentTitleHolder setAvatarClickListener(final FeedCommentContract listener){
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // The item is read when tapped, not when the listener is set, so a recycled
                    // holder opens the user of its current binding. An empty suid makes the tap do
                    // nothing.
                    FeedCommentTitleItemData data= (FeedCommentTitleItemData) getItemData();
                    String suid = data.getSuid();
                    if (StringUtils.isEmpty(suid)) {
                        return;
                    }
                    listener.openUserPage(suid);
                }
            }
        });

        return this;
    }

    public FeedCommentTitleHolder(View parent) {
        super((ViewGroup) parent, R.layout.feed_item_comment_title);
    }

    @Override
    protected void initView() {

        avatarView= (MpImageView) findViewById(R.id.icon);
        contentText= (TextView) findViewById(R.id.comment_content);
        timeText= (TextView) findViewById(R.id.tv_time_desc);

        verifiedIcon=(ImageView) findViewById(R.id.v);

        nickBinder = new MyPageSpanFormatter(getContext());

        // Mention spans are drawn in #5495FF. Tapping one opens that user's page through the
        // router, and a mention with an empty suid does nothing.
        atUserSpanner = new AtUserSpanFormatter(getContext(), "#5495FF", new FeedLinkHelper.AtUserCallback() {
            @Override
            public void onAtUserClicked(Context context, AtUserBean bean) {
                if (!StringUtils.isEmpty(bean.getSuid())) {
                    new YxRouter().createRouterService(context, FragmentMypageRouter.class).startMyPageActiviy(bean.getSuid());
                }
            }
        });

        // The line height is read from contentText, so contentText has to be found before this
        // formatter is built.
        textFormatter = new TextSpanFormatter(getContext(), contentText.getLineHeight());

        // The chain runs textFormatter, then nickBinder, then atUserSpanner; bindItemData calls
        // handle only on the first.
        textFormatter.setNext(nickBinder);

        nickBinder.setNext(atUserSpanner);
    }

    public void bindItemData(FeedCommentTitleItemData data){

        // With an empty icon, no image request is made for this binding.
        if (StringUtils.isNotEmpty(data.icon)) {
            // The avatar is requested at 30dp square, converted to pixels for this device.
            PhotoUtils.setImage(avatarView, Uri.parse(data.icon == null ? "" : data.icon),
                    DeviceUtils.dipToPX(getContext(),  30.0F),
                    DeviceUtils.dipToPX(getContext(),  30.0F));
        }

        nickBinder.setKeyword(data.getNick());

        nickBinder.setUserId(data.getSuid());

        // The mention ids and nicks are copied into new lists before being handed over. A null
        // toUserIds or toUserNicks throws a NullPointerException at addAll.
        List<String> userIds = new ArrayList<String>();
        userIds.addAll(data.toUserIds);
        atUserSpanner.addUserIds(userIds);
        List<String> nicks = new ArrayList<String>();
        nicks.addAll(data.toUserNicks);
        atUserSpanner.addNicks(nicks);

        VerifiedBadgeUtils.setVipSmallIcon(verifiedIcon,data.getV());

        String timeDesc=DateUtil.getTimeDiff(data.getCreateTime());

        SpannableString content = new SpannableString(data.getContent());

        // handle must return a SpannableString, or the cast throws.
        content = (SpannableString) textFormatter.handle(content);

        contentText.setText(content);
        // LinkMovementMethod lets the clickable spans in the content receive taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        timeText.setText(timeDesc);
    }
}
