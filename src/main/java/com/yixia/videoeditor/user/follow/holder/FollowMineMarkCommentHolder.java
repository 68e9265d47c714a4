/*
 * Renders a mark-comment entry of the follow-mine list. It shows the first from-user's avatar and
 * badge, a line built from that user's nickname and the mark content, the media thumbnail and the
 * time. initView finds the views and creates one user, media and item click listener, and every
 * bindItem refreshes the views before rebinding those listeners to the current PoFollowMineBean.
 * When at least one from-user exists, the nickname line is passed with the user, creation time,
 * media and content to SpanLinkHelper.setMixedLinks. The FollowMineFragment from the constructor
 * is the callback target for all of them.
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
 *     follow mine page mark comment holder
 */

public class FollowMineMarkCommentHolder extends BaseHolder<PoFollowMineBean> {

    private MpImageView avatarView;

    private TextView nicknameView;

    private TextView timeView;

    private MpImageView mediaImage;

    private RelativeLayout rootLayout;

    /**
     * Host fragment, handed to each click listener and to SpanLinkHelper.
     */
    private FollowMineFragment listener;

    /**
     * Created once per holder and reused across binds; only their bound data changes.
     */
    private UserFollowClickListener avatarClickListener;

    private MediaFollowClickListener mediaClickListener;

    private ItemFollowClickListener rootClickListener;

    private ImageView verifiedIcon;

    /**
     * Delegates to bindItem, which returns early on null.
     */
    @Override
    public void bindData(PoFollowMineBean data) {
        bindItem(data);
    }

    /**
     * The view is cast to ViewGroup as parent for the inflated mark-comment layout, so it must be
     * one.
     */
    public FollowMineMarkCommentHolder(View view, FollowMineFragment listener) {
        super((ViewGroup) view, R.layout.mpuser_following_markcomment_item);
        this.listener = listener;
    }

    @Override
    protected void initView() {
        avatarView = (MpImageView) findViewById(R.id.img_user_icon_iv);
        avatarView.setRoundBound();
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        timeView = (TextView) findViewById(R.id.tv_updatetime);
        mediaImage = (MpImageView) findViewById(R.id.img_rigth);
        rootLayout = (RelativeLayout) findViewById(R.id.mpuser_markcomment_rootview);
        verifiedIcon = (ImageView) findViewById(R.id.icon_sina_v);
        // Relies on the view lookups above being done, since it sets listeners on three of those
        // views.
        bindClickListeners();
    }

    private void bindClickListeners() {
        avatarClickListener = new UserFollowClickListener();
        mediaClickListener = new MediaFollowClickListener();
        rootClickListener = new ItemFollowClickListener();
        avatarView.setOnClickListener(avatarClickListener);
        mediaImage.setOnClickListener(mediaClickListener);
        rootLayout.setOnClickListener(rootClickListener);
    }

    /**
     * Runs last in bindItem so the clicks carry the current item. A null object_data passes null
     * media. The avatar click is cleared when the user list is empty.
     */
    private void dispatchItemClicks(PoFollowMineBean data) {
        mediaClickListener.bind(getContext(), data.getObject_data() == null ? null : data.getObject_data().getMedia(), listener);
        if (CollectionUtils.isNotEmpty(data.getFrom_users())) {
            // Re-attached because an earlier item without from-users may have cleared it; the user
            // data is bound right after.
            avatarView.setOnClickListener(avatarClickListener);
            avatarClickListener.bind(getContext(), data.getFrom_users().get(0), listener);
        } else {
            avatarView.setOnClickListener(null);
        }
        rootClickListener.bind(getContext(), data, listener);
    }

    /**
     * A null item leaves the views unchanged. Each text or URL keeps its empty-string default
     * whenever its getter chain hits a null.
     */
    public void bindItem(PoFollowMineBean po) {
        if (po == null) {
            return;
        }

        // Thumbnail URL comes from object_data, media and pics, stopping at the first null.
        String pic = "";
        if (po.getObject_data() != null
                && po.getObject_data().getMedia() != null
                && po.getObject_data().getMedia().getPics() != null) {
            pic = po.getObject_data().getMedia().getPics().getPic();
        }

        // The avatar is used only when the first user is non-null and has a non-empty avatar.
        String avatar = "";
        if (po.getFrom_users() != null
                && po.getFrom_users().size() > 0
                && po.getFrom_users().get(0) != null) {
            if (StringUtils.isNotEmpty(po.getFrom_users().get(0).getAvatar())) {
                avatar = po.getFrom_users().get(0).getAvatar();
            }
        }


        // Defaults to empty so the format below gets "" instead of null for missing content.
        String markCommentContent = "";
        if (po.getObject_data() != null
                && StringUtils.isNotEmpty(po.getObject_data().getContent())) {
            markCommentContent = po.getObject_data().getContent();
        }

        // Any number of from-users is accepted; the text is always built from the first user.
        // Without object data or a first nickname the text stays empty.
        nicknameView.setText("");
        if (po.getObject_data() != null
                && po.getFrom_users() != null
                && po.getFrom_users().size() > 0) {
            if (StringUtils.isNotEmpty(po.getFrom_users().get(0).getNick())) {
                // The format takes two arguments, the first user's nickname and the mark content.
                SpannableString mSpannableString = new SpannableString(getContext().getString(R.string.folliwmine_mark_comment_format, po.getFrom_users().get(0).getNick(), markCommentContent));

                // The bold span covers characters 0 to nickLength; the guard requires the
                // formatted text to be at least that long. A nick "Kai" (3) needs 3 or more
                // characters.
                int nickLength = po.getFrom_users().get(0).getNick().length();

                if (mSpannableString.toString().length() > 0 && mSpannableString.toString().length() > nickLength - 1) {
                    mSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, nickLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                nicknameView.setText(mSpannableString);
            }
        }

        // Both images are requested on every bind, also with empty defaults.
        PhotoUtils.setImage(avatarView, avatar, 2);
        PhotoUtils.setImage(mediaImage, pic, 2);

        if (po != null
                && po.getFrom_users() != null
                && po.getFrom_users().size() > 0) {
            // Same colour resource for both arguments. The raw content is passed, so a null
            // content stays null here; only a null object_data becomes "".
            SpanLinkHelper.setMixedLinks(getContext(), nicknameView, getContext().getResources().getColor(R.color.color_24242C), getContext().getResources().getColor(R.color.color_24242C), listener, po.getFrom_users().get(0), null, po.getCreate_time(), po.getObject_data() == null ? null : po.getObject_data().getMedia(), po.getObject_data() == null ? "" : po.getObject_data().getContent());
        }

        // The badge is updated only for a non-null first user; otherwise it is left unchanged.
        if (verifiedIcon != null) {
            if (po.getFrom_users() != null && po.getFrom_users().size() > 0 && po.getFrom_users().get(0) != null) {
                VerifiedBadgeUtils.setVipSmallIcon(verifiedIcon, po.getFrom_users().get(0).getV());
            }
        }

        // An empty format_time clears the view's time text.
        if (StringUtils.isNotEmpty(po.getFormat_time())) {
            timeView.setText(po.getFormat_time());
        } else {
            timeView.setText("");
        }
        
        // Kept last so the listeners receive the item after all views are filled.
        dispatchItemClicks(po);
    }
}
