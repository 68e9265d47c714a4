/*
 * Renders one row of a list of users who followed the viewer. bindData casts the item to
 * PoFollowMineBean, and bindFollowMine fills the avatar, a bolded nickname line, the verified
 * badge, the time text and a follow button, all from the first entry of the bean's from_users
 * list. initView finds the views once, and afterInitView then attaches two click listeners to
 * views found there, so it must run after initView. Each bind only re-points those listeners. The
 * fragment is passed to every listener and link helper, while the RelationHelper callback goes
 * only to the follow button.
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
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.bean.follow.PoFollowMineBean;
import com.yixia.mpuser.R;
import com.yixia.utils.RelationHelper;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.follow.click.ItemFollowClickListener;
import com.yixia.videoeditor.user.follow.click.UserFollowClickListener;
import com.yixia.videoeditor.user.follow.navigation.SpanLinkHelper;
import com.yixia.videoeditor.user.follow.page.FollowMineFragment;

import java.util.ArrayList;
import java.util.List;

public class FollowMineUserHolder extends BaseHolder {

    private MpImageView avatarView;
    private TextView nickView;
    private TextView descView;
    private TextView relationView;
    /**
     * Fragment passed to both click listeners and to both SpanLinkHelper calls on every bind.
     */
    private FollowMineFragment callback;
    private RelativeLayout itemLayout;
    private UserFollowClickListener userClickListener;
    private ItemFollowClickListener itemClickListener;
    public ImageView sinaVIcon;
    /**
     * Used only by RelationHelper.bindFollowButton, together with the adapter position read at
     * bind time.
     */
    private RelationHelper.FollowCallback adapterCallback;

    public FollowMineUserHolder(View itemView, FollowMineFragment fragment, RelationHelper.FollowCallback c) {
        super((ViewGroup) itemView, R.layout.mpuser_follow_user_item);
        this.callback = fragment;
        adapterCallback = c;
    }

    @Override
    protected void initView() {
        avatarView = (MpImageView) findViewById(R.id.img_user_icon_iv);
        avatarView.setRoundBound();
        sinaVIcon = (ImageView) itemView.findViewById(R.id.icon_sina_v);
        nickView = (TextView) findViewById(R.id.tv_nickname);
        descView = (TextView) findViewById(R.id.tv_desc);
        relationView = (TextView) findViewById(R.id.tv_relation);
        itemLayout = (RelativeLayout) findViewById(R.id.mpuser_follow_user);
    }

    @Override
    public void afterInitView() {
        // Listeners are created once per holder and reused across recycling; bindFollowMine and
        // bindUser only change the data they hold.
        userClickListener = new UserFollowClickListener();//用户头像点击
        itemClickListener = new ItemFollowClickListener();//整个item点击
        itemLayout.setOnClickListener(itemClickListener);
        avatarView.setOnClickListener(userClickListener);
    }

    /**
     * Re-points the avatar listener; bindFollowMine passes null when the bean has no senders, so
     * the avatar no longer targets a previous row's user.
     */
    private void bindUser(CommonUserBean users) {
        userClickListener.bind(getContext(), users, callback);
    }

    /**
     * The row listener is bound before the null check, so a null bean still reaches
     * ItemFollowClickListener.bind while all views keep their previous content.
     */
    public void bindFollowMine(PoFollowMineBean user) {
        itemClickListener.bind(getContext(), user, callback);
        if (user != null) {
            // Stays "" unless the first sender exists and has a non-empty avatar, so
            // PhotoUtils.setImage below always receives a non-null string.
            String avatarUrl = "";
            if (user.getFrom_users() != null && user.getFrom_users().size() > 0 && user.getFrom_users().get(0) != null) {
                if (StringUtils.isNotEmpty(user.getFrom_users().get(0).getAvatar()))
                    avatarUrl = user.getFrom_users().get(0).getAvatar();
            }
            // Cleared first because the text below is set only when the first sender has a
            // nickname; without this a recycled row would still show the previous nickname.
            nickView.setText("");
            if (user.getFrom_users() != null && user.getFrom_users().size() > 0) {
                if (StringUtils.isNotEmpty(user.getFrom_users().get(0).getNick())) {
                    SpannableString span = new SpannableString(
                            getContext().getString(R.string.followmine_follow_user_format,
                                    user.getFrom_users().get(0).getNick()));

                    // Bold runs from 0 to the nickname length, which assumes the format string
                    // puts the nickname first: for "Ann" characters 0 to 3 are bold.
                    int start = user.getFrom_users().get(0).getNick().length();
                    // The guard lets setSpan run only when the formatted text is at least start
                    // characters long, e.g. a 3-character nickname needs a text of 3 or more.
                    if (span.toString().length() > 0 && span.toString().length() > (start - 1)) {
                        span.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    nickView.setText(span);
                }
            }
            // Without a first sender the badge is not touched and keeps whatever a previous bind
            // set.
            if (user.getFrom_users() != null && user.getFrom_users().size() > 0 && user.getFrom_users().get(0) != null)
                VerifiedBadgeUtils.setVipSmallIcon(sinaVIcon, user.getFrom_users().get(0).getV());
            PhotoUtils.setImage(avatarView, avatarUrl);
            // Missing or empty time shows as blank text.
            descView.setText(StringUtils.isNotEmpty(user.getFormat_time()) ? user.getFormat_time() : "");

            // Links and the follow button use the first sender. The full from_users list goes only
            // to setUserLinksWithOwner.
            if (user.getFrom_users() != null && user.getFrom_users().size() > 0) {
            // Wrapped in a one-element list because setUserLinks takes a list of users.
            List<CommonUserBean> zhuboUsr = new ArrayList<>();
            zhuboUsr.add(user.getFrom_users().get(0));
            // Both link helpers run on nickView after its styled text is set, so they work on the
            // text that already carries the bold span.
            SpanLinkHelper.setUserLinks(callback, getContext(), nickView,
                    getContext().getResources().getColor(R.color.color_24242C), zhuboUsr);

            // The button gets the row's current adapter position and the first sender's suid,
            // relation and avatar.
            RelationHelper.bindFollowButton(getContext(), getAdapterPosition(), adapterCallback, relationView, user.getFrom_users().get(0).getSuid(), user.getFrom_users().get(0).getRelation(), user.getFrom_users().get(0).getAvatar());
            SpanLinkHelper.setUserLinksWithOwner(getContext(), nickView, getContext().getResources().getColor(R.color.color_24242C), null, user.getFrom_users(), callback);
            bindUser(user.getFrom_users().get(0));
            } else {
                // No user to follow or open: the button is hidden and the avatar click does nothing.
                relationView.setVisibility(View.GONE);
                bindUser(null);
            }

        }

    }

    @Override
    public void bindData(Object data) {
        // Any item that is not a PoFollowMineBean throws ClassCastException here; a null item
        // passes through to bindFollowMine.
        bindFollowMine((PoFollowMineBean) data);
    }

}
