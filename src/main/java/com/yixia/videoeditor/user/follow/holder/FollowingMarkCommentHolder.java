/*
 * Renders a following-feed row for a comment made on a marked media item. It works like the plain
 * comment row but uses its own layout and format string, and places the second nickname 4
 * characters after the first instead of 5. bindMarkComment builds the bolded sender-and-target
 * line, sets the right-hand media picture, avatar, time and badge, then rebinds three click
 * listeners through bindClickData. The fragment comes through setCallback and must be set before
 * binding, because it is captured into the listeners and SpanLinkHelper.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.follow.PoFollowingBean;
import com.yixia.mpuser.R;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.follow.click.ItemFollowClickListener;
import com.yixia.videoeditor.user.follow.click.MediaFollowClickListener;
import com.yixia.videoeditor.user.follow.click.UserFollowClickListener;
import com.yixia.videoeditor.user.follow.navigation.SpanLinkHelper;
import com.yixia.videoeditor.user.follow.page.FollowingListFragment;

public class FollowingMarkCommentHolder extends BaseHolder {

    private MpImageView avatarImage;
    private TextView nickText;
    private MpImageView rightImage;
    private TextView timeText;
    private FollowingListFragment callback;
    private UserFollowClickListener userClickListener;
    private MediaFollowClickListener mediaClickListener;
    private ItemFollowClickListener commentClickListener;
    private RelativeLayout rootView;
    private ImageView sinaVIcon;

    public FollowingMarkCommentHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mpuser_following_markcomment_item);
    }

    /**
     * Call before bindMarkComment; a missing callback is passed on as null to every listener and
     * link helper.
     */
    public void setCallback(FollowingListFragment fragment) {
        this.callback = fragment;
    }

    @Override
    protected void initView() {
        avatarImage = (MpImageView) findViewById(R.id.img_user_icon_iv);
        avatarImage.setRoundBound();
        nickText = (TextView) findViewById(R.id.tv_nickname);
        timeText = (TextView) findViewById(R.id.tv_updatetime);
        rightImage = (MpImageView) findViewById(R.id.img_rigth);
        rootView = (RelativeLayout) findViewById(R.id.mpuser_markcomment_rootview);
        sinaVIcon = (ImageView) findViewById(R.id.icon_sina_v);
    }

    @Override
    public void afterInitView() {
        userClickListener = new UserFollowClickListener();
        mediaClickListener = new MediaFollowClickListener();
        commentClickListener = new ItemFollowClickListener();
        rootView.setOnClickListener(commentClickListener);
        avatarImage.setOnClickListener(userClickListener);
        rightImage.setOnClickListener(mediaClickListener);
    }

    /**
     * The right image is re-pointed to the first media item or to null, so a recycled row never
     * keeps a stale media target; the row listener always gets the whole bean.
     */
    private void bindClickData(PoFollowingBean poFollowing) {

        userClickListener.bind(getContext(), poFollowing.getFrom_user(), callback);
        commentClickListener.bind(getContext(), poFollowing, callback);
        if (poFollowing.getObject_data() != null && poFollowing.getObject_data().getMedia() != null && poFollowing.getObject_data().getMedia() != null && poFollowing.getObject_data().getMedia().size() > 0) {
            mediaClickListener.bind(getContext(), poFollowing.getObject_data().getMedia().get(0), callback);
        } else mediaClickListener.bind(getContext(), null, callback);
    }

    /**
     * A null bean changes nothing, so the row keeps what the previous bind showed.
     */
    public void bindMarkComment(PoFollowingBean poFollowing) {
        if (poFollowing != null) {

            if (poFollowing.getObject_data() != null) poFollowing.getObject_data().getType();
            // Stays "" unless the first media item has pics, so the right image always gets a
            // non-null value.
            String picUrl = "";
            if (poFollowing.getObject_data() != null && poFollowing.getObject_data().getMedia() != null && poFollowing.getObject_data().getMedia().size() > 0) {
                if (poFollowing.getObject_data().getMedia().get(0).getPics() != null)
                    picUrl = poFollowing.getObject_data().getMedia().get(0).getPics().getPic();
            }
            // The styled line is built only with a sender and at least one target user whose
            // nicknames are both non-empty; in other cases nickText is not set here.
            if (poFollowing != null && poFollowing.getFrom_user() != null && poFollowing.getTo_users() != null && poFollowing.getTo_users().size() > 0) {
                if (StringUtils.isNotEmpty(poFollowing.getFrom_user().getNick()) && StringUtils.isNotEmpty(poFollowing.getTo_users().get(0).getNick())) {
                    // The content argument falls back to "" when there is no object data.
                    SpannableString span = new SpannableString(
                            getContext().getString(R.string.following_mark_media_comment_format,
                                    poFollowing.getFrom_user().getNick(),
                                    poFollowing.getTo_users().get(0).getNick(),
                                    poFollowing.getObject_data() == null ? "" : poFollowing.getObject_data().getContent()));

                    // The sender's nickname is bolded from index 0, which relies on the format
                    // string starting with it.
                    int start = poFollowing.getFrom_user().getNick().length();
                    if (span.toString().length() > 0 && span.toString().length() > (start - 1)) {
                        span.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // the second nickname follows the first one and a fixed connector in the format
                    int start2 = start + 4;
                    // Trace with sender "Ann" and target "Bob": start is 3, start2 is 7 and end is
                    // 10. The second bold is applied only if the text is longer than 7 and at
                    // least 10 characters long.
                    int end = start2 + poFollowing.getTo_users().get(0).getNick().length();
                    if (span.toString().length() > start2 && span.toString().length() > (end - 1)) {
                        span.setSpan(new StyleSpan(Typeface.BOLD), start2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    nickText.setText(span);
                }
            }
            // Called even with an empty picUrl, so each bind passes a value for the right image.
            PhotoUtils.setImage(rightImage, picUrl);
            // Runs after setText, so the mixed links are applied to the already bolded text.
            // to_users only has to be non-null here and may be empty.
            if (poFollowing != null && poFollowing.getFrom_user() != null && poFollowing.getTo_users() != null)
                SpanLinkHelper.setMixedLinks(
                        getContext(), nickText,
                        getContext().getResources().getColor(R.color.color_24242C),
                        getContext().getResources().getColor(R.color.color_24242C),
                        callback,
                        poFollowing.getFrom_user(), poFollowing.getTo_users(),
                        poFollowing.getCreate_time(), poFollowing.getObject_data() != null && poFollowing.getObject_data().getMedia() != null && poFollowing.getObject_data().getMedia().size() > 0 ? poFollowing.getObject_data().getMedia().get(0) : null,
                        poFollowing.getObject_data() == null ? "" : poFollowing.getObject_data().getContent());

            // "" when there is no sender, so the avatar call never receives null from this line.
            PhotoUtils.setImage(avatarImage, poFollowing.getFrom_user() == null ? "" : poFollowing.getFrom_user().getAvatar());
            timeText.setText(poFollowing.getFormat_time());
            // Unlike the plain comment row, the badge is set after the avatar and time; the order
            // does not affect the other views.
            if (sinaVIcon != null && poFollowing != null && poFollowing.getFrom_user() != null)
                VerifiedBadgeUtils.setVipSmallIcon(sinaVIcon, poFollowing.getFrom_user().getV());
            // bindClickData forwards from_user without a null check, so the avatar listener may be
            // bound to null.
            bindClickData(poFollowing);
        }
    }

    @Override
    public void bindData(Object data) {
        // Any item that is not a PoFollowingBean throws ClassCastException here.
        bindMarkComment((PoFollowingBean) data);

    }

}
