/*
 * Renders one @-mention entry of the follow-mine list: the first from-user's avatar, verified
 * badge and bold nickname text, plus the media thumbnail and the formatted time. initView looks up
 * the views and attaches three click listener objects once. Each bindItem call then refills the
 * views from a PoFollowMineBean. As its last step it rebinds those same listener objects to the
 * new item, so a recycled holder's clicks follow its current data. The FollowMineFragment given to
 * the constructor is passed on to every click listener and to SpanLinkHelper.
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

import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.follow.PoFollowMineBean;
import com.yixia.mpuser.R;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.follow.click.ItemFollowClickListener;
import com.yixia.videoeditor.user.follow.click.MediaFollowClickListener;
import com.yixia.videoeditor.user.follow.click.UserFollowClickListener;
import com.yixia.videoeditor.user.follow.navigation.SpanLinkHelper;
import com.yixia.videoeditor.user.follow.page.FollowMineFragment;

/**
 * <p>
 *     follow mine @ page holder
 */

public class FollowMineAtHolder extends BaseHolder<PoFollowMineBean> {

    /**
     * Round avatar of the first from-user; its click listener is detached while an item has no
     * from-users.
     */
    private MpImageView avatarView;

    private TextView nicknameView;

    private TextView timeView;

    private MpImageView mediaImage;

    private RelativeLayout rootLayout;

    /**
     * Host fragment, kept only to be handed to the click listeners and the link helper as their
     * callback target.
     */
    private FollowMineFragment listener;

    /**
     * The three listener objects are created once per holder and reused; each bind refreshes the
     * data they carry instead of making new ones.
     */
    private UserFollowClickListener avatarClickListener;

    private MediaFollowClickListener mediaClickListener;

    private ItemFollowClickListener rootClickListener;

    private ImageView verifiedIcon;

    /**
     * Delegates to bindItem, which returns at once on a null item.
     */
    @Override
    public void bindData(PoFollowMineBean data) {
        bindItem(data);
    }

    /**
     * The view is cast to ViewGroup to serve as parent for the inflated item layout, so callers
     * must pass a ViewGroup or the cast throws.
     */
    public FollowMineAtHolder(View view, FollowMineFragment listener) {
        super((ViewGroup) view, R.layout.mpuser_follow_mine_at_item);
        this.listener = listener;
    }

    @Override
    protected void initView() {
        avatarView = (MpImageView) findViewById(R.id.img_user_icon_iv);
        avatarView.setRoundBound();
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        timeView = (TextView) findViewById(R.id.tv_updatetime);
        mediaImage = (MpImageView) findViewById(R.id.img_rigth);
        rootLayout = (RelativeLayout) findViewById(R.id.mpuser_follow_mine_at);
        verifiedIcon = (ImageView) findViewById(R.id.icon_sina_v);
        // Must come after the lookups above, since it attaches listeners to rootLayout, avatarView
        // and mediaImage.
        bindClickListeners();
    }

    private void bindClickListeners() {
        avatarClickListener = new UserFollowClickListener();
        mediaClickListener = new MediaFollowClickListener();
        rootClickListener = new ItemFollowClickListener();
        rootLayout.setOnClickListener(rootClickListener);
        avatarView.setOnClickListener(avatarClickListener);
        mediaImage.setOnClickListener(mediaClickListener);
    }

    /**
     * Runs last in bindItem so the clicks carry the current item. A null object_data binds a
     * null media. The avatar click uses only the first from-user, and it is detached when the
     * list is empty.
     */
    private void dispatchItemClicks(PoFollowMineBean data) {
        mediaClickListener.bind(getContext(), data.getObject_data() != null ? data.getObject_data().getMedia() : null, listener);
        if (CollectionUtils.isNotEmpty(data.getFrom_users())) {
            avatarClickListener.bind(getContext(), data.getFrom_users().get(0), listener);
            // Re-attached on every bind because an earlier item with no from-users may have set it
            // to null.
            avatarView.setOnClickListener(avatarClickListener);
        } else {
            avatarView.setOnClickListener(null);
        }
        rootClickListener.bind(getContext(), data, listener);
    }

    /**
     * A null item leaves the views showing whatever they held before. Each value starts from an
     * empty-string default, and a null link anywhere in its getter chain keeps that default
     * instead of throwing.
     */
    public void bindItem(PoFollowMineBean po) {
        if (po == null) {
            return;
        }

        // The thumbnail URL is read through object_data, media and pics, stopping at the first
        // null.
        String pic = "";
        if (po.getObject_data() != null) {
            if (po.getObject_data().getMedia() != null) {
                if (po.getObject_data().getMedia().getPics() != null) {
                    pic = po.getObject_data().getMedia().getPics().getPic();
                }
            }
        }

        // A blank avatar keeps the empty default, which is still handed to PhotoUtils below.
        String avatar = "";
        if (po.getFrom_users() != null
                && po.getFrom_users().size() > 0
                && po.getFrom_users().get(0) != null) {
            if (StringUtils.isNotEmpty(po.getFrom_users().get(0).getAvatar())) {
                avatar = po.getFrom_users().get(0).getAvatar();
            }
        }


        String mediaTitle = "";
        if (po.getObject_data() != null) {
            if (StringUtils.isNotEmpty(po.getObject_data().getContent())) {
                mediaTitle = po.getObject_data().getContent();
            }
        }

        // Only a single from-user gets the bold @ text. With two or more users, this block sets
        // no text, so the nickname stays empty.
        nicknameView.setText("");
        if (po.getObject_data() != null
                && po.getFrom_users() != null
                && po.getFrom_users().size() > 0) {
            if (po.getFrom_users().size() == 1) {
                if (StringUtils.isNotEmpty(po.getFrom_users().get(0).getNick())) {
                    SpannableString mSpannableString = new SpannableString(getContext().getString(R.string.followmine_mark_single_media_at, po.getFrom_users().get(0).getNick()));

                    // The first nickLength characters of the formatted text are bolded. The guard
                    // only asks that the text be at least that long: a nick "Ann" (3) needs a
                    // formatted length of 3 or more.
                    int nickLength = po.getFrom_users().get(0).getNick().length();

                    if (mSpannableString.toString().length() > 0 && mSpannableString.toString().length() > nickLength - 1) {
                        mSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, nickLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    nicknameView.setText(mSpannableString);
                }
            }
        }

        // Both images are requested on every bind, also with the empty defaults.
        PhotoUtils.setImage(avatarView, avatar, 2);
        PhotoUtils.setImage(mediaImage, pic, 2);
        // Runs after the nickname text is set, so the helper works on that text; it gets the whole
        // from-users list, not only the first user.
        SpanLinkHelper.setUserLinksWithOwner(getContext(), nicknameView, getContext().getResources().getColor(R.color.color_24242C), null, po.getFrom_users(), listener);

        // An empty format_time clears the view's time text.
        if (StringUtils.isNotEmpty(po.getFormat_time())) {
            timeView.setText(po.getFormat_time());
        } else {
            timeView.setText("");
        }

        // The badge is updated only when a first from-user exists; otherwise it is left as it was.
        if (verifiedIcon != null) {
            if (po.getFrom_users() != null && po.getFrom_users().size() > 0 && po.getFrom_users().get(0) != null) {
                VerifiedBadgeUtils.setVipSmallIcon(verifiedIcon, po.getFrom_users().get(0).getV());
            }
        }

        // Kept last so the listeners receive the item only after all views show it.
        dispatchItemClicks(po);
    }
}
