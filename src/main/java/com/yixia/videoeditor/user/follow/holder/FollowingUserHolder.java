/*
 * Renders a feed entry saying one user followed one or two others: the follower's avatar, badge,
 * time, and a caption whose nicknames are bolded by computed character ranges. afterInitView
 * attaches one user click listener to both the root and the avatar. fillContent, reached through
 * bindData, builds the caption, passes it with the users to SpanLinkHelper, and then binds that
 * listener to the follower. The FollowingListFragment from setListener goes to the click listeners
 * and to SpanLinkHelper, so it should be set before binding.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.utils.Logger;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.bean.follow.PoFollowingBean;
import com.yixia.mpuser.R;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.follow.click.ItemFollowClickListener;
import com.yixia.videoeditor.user.follow.click.UserFollowClickListener;
import com.yixia.videoeditor.user.follow.navigation.SpanLinkHelper;
import com.yixia.videoeditor.user.follow.page.FollowingListFragment;

public class FollowingUserHolder extends BaseHolder {
    private MpImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private RelativeLayout rootView;
    private UserFollowClickListener userClickListener;
    private ItemFollowClickListener postClickListener;
    private FollowingListFragment listener;
    private ImageView verifiedIcon;

    public FollowingUserHolder(View view) {
        super((ViewGroup) view, R.layout.mpuser_following_user_item);
    }

    @Override
    protected void initView() {
        avatarView = (MpImageView) this.findViewById(R.id.img_user_icon_iv);
        avatarView.setRoundBound();
        nicknameView = (TextView) this.findViewById(R.id.tv_nickname);
        timeView = (TextView) this.findViewById(R.id.tv_updatetime);
        rootView = (RelativeLayout) this.findViewById(R.id.mpuser_following_user_rootview);
        verifiedIcon = (ImageView)findViewById(R.id.icon_sina_v);
    }

    @Override
    public void afterInitView() {
        userClickListener = new UserFollowClickListener();
        postClickListener = new ItemFollowClickListener();
        // The root row and the avatar share one user listener, so both open the same user.
        rootView.setOnClickListener(userClickListener);
        avatarView.setOnClickListener(userClickListener);
    }

    private void bindUserClick(CommonUserBean user) {
        userClickListener.bind(getContext(), user, listener);
    }

    public void fillContent(PoFollowingBean data) {
        postClickListener.bind(getContext(), data, listener);
        // A caption is built only when there are a from-user and a to-user list, and only for
        // exactly 1 or 2 followed users whose nicknames, like the follower's, are all non-empty.
        if (data != null && data.getTo_users() != null && data.getFrom_user() != null) {
            if (data.getTo_users().size() == 1) {
                if (StringUtils.isNotEmpty(data.getFrom_user().getNick()) && StringUtils.isNotEmpty(data.getTo_users().get(0).getNick())) {
                    // Single followed user: the follower's nickname is bolded from index 0, and
                    // the followed nickname from a fixed offset of 5 after its end. For follower
                    // Ann and followed Bob, the bold ranges are 0 to 3 and 8 to 11.
                    SpannableString nicknameString = new SpannableString(getContext().getString(R.string.following_follow_single_people_format,
                            data.getFrom_user().getNick(), data.getTo_users().get(0).getNick()));
                    int startUserCount = data.getFrom_user().getNick().length();
                    if (nicknameString.toString().length() > 0 &&
                            nicknameString.toString().length() > startUserCount - 1)
                        nicknameString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                0, startUserCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int followNicknameStart = startUserCount + 5;
                    int followNickNameEnd = followNicknameStart + data.getTo_users().get(0).getNick().length();
                    Logger.e("follow_debug", "文本長度 = " + nicknameString.toString().length() + "end = " + followNickNameEnd);
                    // The start must be below the text length and the end at most that length;
                    // otherwise this span is skipped and only the follower's nickname stays bold.
                    if (nicknameString.toString().length() > followNicknameStart
                            && nicknameString.toString().length() > followNickNameEnd - 1)
                        nicknameString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                followNicknameStart, followNickNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nicknameView.setText(nicknameString);
                }
            } else if (data.getTo_users().size() == 2) {
                int others = 0;
                if (data.getOthers() != null) {
                    others = data.getOthers().getCount();
                }
                if (others == 0) {
                    if (StringUtils.isNotEmpty(data.getFrom_user().getNick()) && StringUtils.isNotEmpty(data.getTo_users().get(0).getNick()) && StringUtils.isNotEmpty(data.getTo_users().get(1).getNick())) {
                        SpannableString nicknameString = new SpannableString(getContext().getString(R.string.following_follow_multi_people_format_twouser,
                                data.getFrom_user().getNick(), data.getTo_users().get(0).getNick(), data.getTo_users().get(1).getNick()));
                        int startUserCount = data.getFrom_user().getNick().length();
                        if (nicknameString.toString().length() > 0 &&
                                nicknameString.toString().length() > startUserCount - 1)
                            nicknameString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                    0, startUserCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int followNicknameStart = startUserCount + 5;
                        int followNickNameEnd = followNicknameStart + data.getTo_users().get(0).getNick().length();
                        if (nicknameString.toString().length() > followNicknameStart &&
                                nicknameString.toString().length() > followNickNameEnd - 1)
                            nicknameString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                    followNicknameStart, followNickNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The second nickname starts a fixed 3 characters after the first ends;
                        // adding a second followed user Cy to the example above gives the range 14
                        // to 16.
                        int followNicknameTwoStart = followNickNameEnd + 3;
                        int followNickNameTwoEnd = followNicknameTwoStart + data.getTo_users().get(1).getNick().length();
                        if (nicknameString.toString().length() > followNicknameTwoStart &&
                                nicknameString.toString().length() > followNickNameTwoEnd - 1)
                            nicknameString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                    followNicknameTwoStart, followNickNameTwoEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nicknameView.setText(nicknameString);
                    }
                } else {
                    if (StringUtils.isNotEmpty(data.getFrom_user().getNick()) && StringUtils.isNotEmpty(data.getTo_users().get(0).getNick()) && StringUtils.isNotEmpty(data.getTo_users().get(1).getNick())) {
                        String others2 = "";
                        // The count is non-zero here only when getOthers was non-null, so it is
                        // read again as text; if reading throws, an empty string goes into the
                        // format.
                        try {
                            others2 = String.valueOf(data.getOthers().getCount());
                        } catch (Exception e) {
                            //do nothing
                        }
                        SpannableString nicknameString = new SpannableString(getContext().getString(R.string.following_follow_multi_people_format,
                                data.getFrom_user().getNick(), data.getTo_users().get(0).getNick(), data.getTo_users().get(1).getNick(), others2));
                        int startUserCount = data.getFrom_user().getNick().length();
                        if (nicknameString.toString().length() > 0 &&
                                nicknameString.toString().length() > startUserCount - 1)
                            nicknameString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                    0, startUserCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The same offsets of 5 and 3 as in the two-user text are used here,
                        // whichever format string produced the caption.
                        int followNicknameStart = startUserCount + 5;
                        int followNickNameEnd = followNicknameStart + data.getTo_users().get(0).getNick().length();
                        if (nicknameString.toString().length() > followNicknameStart &&
                                nicknameString.toString().length() > followNickNameEnd - 1)
                            nicknameString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                    followNicknameStart, followNickNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int followNicknameTwoStart = followNickNameEnd + 3;
                        int followNickNameTwoEnd = followNicknameTwoStart + data.getTo_users().get(1).getNick().length();
                        if (nicknameString.toString().length() > followNicknameTwoStart &&
                                nicknameString.toString().length() > followNickNameTwoEnd - 1)
                            nicknameString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                    followNicknameTwoStart, followNickNameTwoEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nicknameView.setText(nicknameString);
                    }
                }
            }
        }
        //设置跟随关系，如用户名等。
        SpanLinkHelper.setUserLinksWithOwner(getContext(), nicknameView, getContext().getResources().getColor(R.color.color_24242C), data.getFrom_user(), data.getTo_users(), listener);
        timeView.setText(data.getFormat_time());
        if (verifiedIcon != null && data != null && data.getFrom_user() != null) {
            VerifiedBadgeUtils.setVipSmallIcon(verifiedIcon, data.getFrom_user().getV());
        }
        // A missing follower loads the avatar with an empty string.
        PhotoUtils.setImage(avatarView, data.getFrom_user() == null ? "" : data.getFrom_user().getAvatar());
        // Binds the follower last, so root and avatar taps refer to the user who followed in the
        // item just shown.
        bindUserClick(data.getFrom_user());
    }

    public void setListener(FollowingListFragment listener) {
        this.listener = listener;
    }


    @Override
    public void bindData(Object data) {
        // Unchecked cast; the adapter must supply a PoFollowingBean for this holder.
        fillContent((PoFollowingBean) data);
    }

}
