/*
 * Fills one feed row about a user following topics with a bolded description naming the user and
 * topics, topic links, a time, a verification badge and an avatar. The views come from initView
 * and the listeners from afterInitView, so both must have run before showTopicFollow. The fragment
 * set by setCallback is only stored and is passed to the listeners and the link helper during
 * showTopicFollow. Both the whole row and the avatar open the acting user through one shared
 * listener, rebound on each bind.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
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

/**
 * 关注话题的holder
 */
public class FollowingOtherFollowTopicHolder extends BaseHolder {
    @Override
    public void bindData(Object data) {
        // Casts without a type check; data of another type throws ClassCastException.
        showTopicFollow((PoFollowingBean) data);
    }

    public FollowingOtherFollowTopicHolder(View parent) {
        super((ViewGroup) parent, R.layout.mpuser_following_user_item);
    }

    private RelativeLayout rootView;
    private MpImageView avatarView;
    private TextView nicknameView, timeView;
    private UserFollowClickListener userClickListener;
    private ItemFollowClickListener bodyClickListener;
    private FollowingListFragment callback;
    private ImageView verifyIcon;// 忠实认证图标信息

    @Override
    protected void initView() {
        avatarView = (MpImageView) findViewById(R.id.img_user_icon_iv);
        avatarView.setRoundBound();
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        timeView = (TextView) findViewById(R.id.tv_updatetime);
        rootView = (RelativeLayout) findViewById(R.id.mpuser_following_user_rootview);
        verifyIcon = (ImageView) findViewById(R.id.icon_sina_v);
    }

    @Override
    public void afterInitView() {
        userClickListener = new UserFollowClickListener();
        bodyClickListener = new ItemFollowClickListener();
        // The row and the avatar share one listener, so both lead to the acting user.
        rootView.setOnClickListener(userClickListener);
        avatarView.setOnClickListener(userClickListener);
    }

    /**
     * 绑定用户
     *
     * @param item
     */
    private void bindUserClick(CommonUserBean item) {
        // item is the acting user and may be null when the entry has none.
        userClickListener.bind(getContext(), item, callback);
    }

    /**
     * 显示其他关注主题头像
     *
     * @param item
     */
    public void showTopicFollow(PoFollowingBean item) {
        bodyClickListener.bind(getContext(), item, callback);
        nicknameView.setText("");
        // Without a topic list or an acting user the text stays cleared, but the link, time and
        // avatar steps below still run.
        if (item != null && item.getObject_data().getTopic() != null && item.getFrom_user() != null) {
            // One topic uses the single-topic format. Two topics use the multi-topic format, which
            // includes the others count when it is above zero and uses the two-topic variant
            // otherwise. Any other topic count leaves the nickname text empty.
            if (item.getObject_data().getTopic().size() == 1) {
                if (StringUtils.isNotEmpty(item.getFrom_user().getNick()) &&
                        StringUtils.isNotEmpty(item.getObject_data().getTopic().get(0).getName())) {
                    SpannableString familiarStr = new SpannableString(getContext().getString(R.string.following_follow_single_topic_format, item.getFrom_user().getNick()
                            , item.getObject_data().getTopic().get(0).getName()));
                    // Bolds [0, nickname length), expecting the acting user's nickname to open the
                    // formatted string.
                    int familiarLength = item.getFrom_user().getNick().length();
                    if (familiarStr.toString().length() > 0 && familiarStr.toString().length() > familiarLength - 1) {
                        familiarStr.setSpan(new StyleSpan(Typeface.BOLD), 0, familiarLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Assumes five characters of format text between the nickname start and the
                    // topic name after the nickname. With nickname "Bo" (2) and topic "Cats" (4),
                    // the topic span is 7 to 11, applied only if the text is at least 11 long.
                    int end = 5 + familiarLength + item.getObject_data().getTopic().get(0).getName().length();
                    // Logs the text length and computed end at error level on each single-topic
                    // bind.
                    Logger.e("kaiyun", "文本長度 = " + familiarStr.toString().length() + "end = " + end);
                    if (familiarStr.toString().length() > familiarLength + 5 && familiarStr.toString().length() > end-1) {
                        familiarStr.setSpan(new StyleSpan(Typeface.BOLD), familiarLength + 5, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    nicknameView.setText(familiarStr);
                }
            } else if (item.getObject_data().getTopic().size() == 2) {
                // A positive others count selects the format that also shows that count; zero or
                // less selects the two-topic variant.
                if (item.getOthers().getCount() > 0) {
                    if (StringUtils.isNotEmpty(item.getFrom_user().getNick()) &&
                            StringUtils.isNotEmpty(item.getObject_data().getTopic().get(0).getName()) &&
                            StringUtils.isNotEmpty(item.getObject_data().getTopic().get(1).getName())) {
                        SpannableString familiarStr = new SpannableString(getContext().getString(R.string.following_follow_multi_topic_format, item.getFrom_user().getNick()
                                , item.getObject_data().getTopic().get(0).getName(), item.getObject_data().getTopic().get(1).getName(), String.valueOf(item.getOthers().getCount())));
                        int familiarLength = item.getFrom_user().getNick().length();
                        if (familiarStr.toString().length() > 0 && familiarStr.toString().length() > familiarLength - 1) {
                            familiarStr.setSpan(new StyleSpan(Typeface.BOLD), 0, familiarLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        int end = 5 + familiarLength + item.getObject_data().getTopic().get(0).getName().length();
                        if (familiarStr.toString().length() > familiarLength + 5 && familiarStr.toString().length() > end-1) {
                            familiarStr.setSpan(new StyleSpan(Typeface.BOLD), familiarLength + 5, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Assumes three characters between the two topic names. Continuing the
                        // example, end 11 gives a second topic "Dogs" the span 14 to 18.
                        int start = end + 3;
                        end = start + item.getObject_data().getTopic().get(1).getName().length();
                        if (familiarStr.toString().length() > start && familiarStr.toString().length() > end-1) {
                            familiarStr.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        nicknameView.setText(familiarStr);
                    }
                } else {
                    if (StringUtils.isNotEmpty(item.getFrom_user().getNick()) &&
                            StringUtils.isNotEmpty(item.getObject_data().getTopic().get(0).getName()) &&
                            StringUtils.isNotEmpty(item.getObject_data().getTopic().get(1).getName())) {
                        SpannableString familiarStr = new SpannableString(getContext().getString(R.string.following_follow_multi_topic_format_twouser, item.getFrom_user().getNick()
                                , item.getObject_data().getTopic().get(0).getName(), item.getObject_data().getTopic().get(1).getName()));
                        int familiarLength = item.getFrom_user().getNick().length();
                        if (familiarStr.toString().length() > 0 && familiarStr.toString().length() > familiarLength - 1) {
                            familiarStr.setSpan(new StyleSpan(Typeface.BOLD), 0, familiarLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Same offsets as the counted format; only the format string differs.
                        int end = 5 + familiarLength + item.getObject_data().getTopic().get(0).getName().length();
                        if (familiarStr.toString().length() > familiarLength + 5 && familiarStr.toString().length() > end-1) {
                            familiarStr.setSpan(new StyleSpan(Typeface.BOLD), familiarLength + 5, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        int start = end + 3;
                        end = start + item.getObject_data().getTopic().get(1).getName().length();
                        if (familiarStr.toString().length() > start && familiarStr.toString().length() > end-1) {
                            familiarStr.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        nicknameView.setText(familiarStr);
                    }
                }
            }
        }
        // Runs for every bound item, so links are applied even when the description stayed empty;
        // it gets the acting user and the full topic list.
        SpanLinkHelper.setTopicLinks(getContext(), nicknameView, getContext().getResources().getColor(R.color.color_24242C), item.getFrom_user(), item.getObject_data().getTopic(), callback);
        timeView.setText(item.getFormat_time());
        //昵称前面显示忠实头像标记
        if (verifyIcon != null && item != null && item.getFrom_user() != null) {
            // The final false is passed through to VerifiedBadgeUtils, unlike the flagless call
            // used by the mark row.
            VerifiedBadgeUtils.setVipSmallIconWithFlag(verifyIcon, item.getFrom_user().getV(), false);
        }
        // Unlike the mark row, no target size is passed; a missing acting user loads an empty URL.
        PhotoUtils.setImage(avatarView, item.getFrom_user() == null ? "" : item.getFrom_user().getAvatar());
        // Rebinding here points the shared row and avatar listener at this item's acting user.
        bindUserClick(item.getFrom_user());
    }

    /**
     * Must be called before binding, since the listeners and link helper read the fragment only
     * then.
     */
    public void setCallback(FollowingListFragment fragment) {
        callback = fragment;
    }
}
