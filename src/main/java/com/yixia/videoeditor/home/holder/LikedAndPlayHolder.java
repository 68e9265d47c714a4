/*
 * Shows one user in a liked or played list: avatar, nickname, an optional description, a verified
 * badge and a follow button. The constructor stores the owning fragment and a follow callback.
 * bindData casts the item to PostsLikedList and bindLiked fills the views. A click anywhere on the
 * row goes to one FeedAuthorClickListener, created in initView and pointed at the current user's
 * suid on each bind.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.home.PostsLikedBean;
import com.yixia.mpfeed.R;
import com.yixia.utils.RelationHelper;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.home.actions.FeedAuthorClickListener;
import com.yixia.videoeditor.home.ui.LikedPlayFragment;

public class LikedAndPlayHolder extends BaseHolder {

    private MpImageView avatarIcon;
    private TextView followText;
    private TextView nameText;
    private TextView descText;
    private ImageView sinaIcon;
    private FeedAuthorClickListener clickHandler;
    private LikedPlayFragment listener;
    private RelationHelper.FollowCallback relationListener;

    @Override
    public void bindData(Object obj) {
        PostsLikedBean.PostsLikedList postsLiked = (PostsLikedBean.PostsLikedList) obj;
        bindLiked(postsLiked);
    }

    public LikedAndPlayHolder(View view, LikedPlayFragment listener, RelationHelper.FollowCallback relationListener) {
        super((ViewGroup) view, R.layout.posts_item_liked_layout);
        this.listener = listener;
        this.relationListener = relationListener;
    }

    @Override
    protected void initView() {
        avatarIcon = (MpImageView) findViewById(R.id.posts_item_user_icon_iv);
        followText = (TextView) findViewById(R.id.posts_item_follow_tv);
        nameText = (TextView) findViewById(R.id.posts_item_name);
        descText = (TextView) findViewById(R.id.posts_item_desc);
        sinaIcon = (ImageView) findViewById(R.id.liked_icon_sina_v);
        clickHandler = new FeedAuthorClickListener();
        // The handler covers the whole row; bindLiked retargets it on every bind, so recycling
        // keeps clicks on the right user.
        itemView.setOnClickListener(clickHandler);
    }

    public void bindLiked(PostsLikedBean.PostsLikedList liked) {
        //绑定关注
        RelationHelper.bindFollowButton(getContext(), getAdapterPosition(), relationListener, followText, liked.getSuid(), liked.getRelation(),liked.getAvatar());
        PhotoUtils.setImage(avatarIcon, liked.getAvatar());
        nameText.setText(liked.getNick());
        // An empty or null description hides the line. The explicit VISIBLE in the other branch is
        // needed because a recycled row may have hidden it.
        if (StringUtils.isNotEmpty(liked.getDesc())) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(liked.getDesc());
        } else {
            descText.setVisibility(View.GONE);
        }
        // Binds the row click to this user's suid with the list fragment; the last argument is
        // passed as null.
        clickHandler.bindUser(getContext(), listener, liked.getSuid(), null);
        VerifiedBadgeUtils.setVipSmallIcon(sinaIcon, liked.getV());
    }
}
