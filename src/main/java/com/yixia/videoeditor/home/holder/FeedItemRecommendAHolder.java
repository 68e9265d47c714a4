/*
 * Shows one recommended user: avatar, nick, an optional description and a follow button whose
 * state and clicks RelationHelper handles with the callback passed in at construction. Tapping the
 * row goes through one FeedAuthorClickListener, created in initView and re-pointed at the current
 * user on every bind.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.mpfeed.R;
import com.yixia.utils.RelationHelper;
import com.yixia.video.videoeditor.bean.RecommendUserBean;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.home.actions.FeedAuthorClickListener;
import com.yixia.videoeditor.home.ui.BaseFeedFragment;

public class FeedItemRecommendAHolder extends BaseHolder {

    private TextView nameView;

    private TextView followView;

    private TextView descView;

    /**
     * Attached to itemView once; bindUser only changes the user it targets.
     */
    private FeedAuthorClickListener clickListener;

    private MpImageView avatarView;

    private BaseFeedFragment listener;

    private RelationHelper.FollowCallback callback;

    @Override
    public void bindData(Object item) {
        bindUser((RecommendUserBean) item);
    }

    /**
     * The fragment and follow callback are kept for each later bind.
     */
    public FeedItemRecommendAHolder(View parent, BaseFeedFragment listener, RelationHelper.FollowCallback callback) {
        super((ViewGroup) parent, R.layout.posts_item_liked_layout);
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    protected void initView() {
        avatarView = (MpImageView) findViewById(R.id.posts_item_user_icon_iv);
        followView = (TextView) findViewById(R.id.posts_item_follow_tv);
        nameView = (TextView) findViewById(R.id.posts_item_name);
        descView = (TextView) findViewById(R.id.posts_item_desc);
        clickListener = new FeedAuthorClickListener();
        itemView.setOnClickListener(clickListener);
    }

    public void bindUser(RecommendUserBean recommendAuthor) {
        // Passes the adapter position along with the user's suid, relation and avatar so the
        // follow button reflects the current relation.
        RelationHelper.bindFollowButton(getContext(), this.getAdapterPosition(), callback, followView, recommendAuthor.suid, recommendAuthor.relation, recommendAuthor.avatar);
        PhotoUtils.setImage(avatarView, recommendAuthor.avatar);
        nameView.setText(recommendAuthor.nick);
        // An empty description hides the view, so a recycled row shows no stale text.
        if (StringUtils.isNotEmpty(recommendAuthor.desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(recommendAuthor.desc);
        } else {
            descView.setVisibility(View.GONE);
        }
        // Retargets the shared row listener to this user's suid.
        clickListener.bindUser(getContext(), listener, recommendAuthor.suid, null);
    }
}
