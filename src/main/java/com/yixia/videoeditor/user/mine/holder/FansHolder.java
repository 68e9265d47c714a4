/*
 * Binds one user row with avatar, nickname, description, verification badge and follow button, and
 * opens that user's page when the avatar or row is tapped. bindData casts the list item to
 * CommonUserBean and hands it to bindUser. bindUser wires the follow button through
 * RelationHelper, passing the row's adapter position and the callback supplied by the adapter.
 * openUserPage compares suids to choose between the signed-in user's own page and another user's
 * page, then pushes the chosen page through the host fragment.
 */
package com.yixia.videoeditor.user.mine.holder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.mpuser.R;
import com.yixia.utils.RelationHelper;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.mine.ui.MyPageFragment;
import com.yixia.videoeditor.user.mine.ui.OtherUserFragment;

public class FansHolder extends BaseHolder{
    private MpImageView avatarView;
    private TextView nicknameView;
    private TextView descView;
    private TextView relationView;
    private ImageView verifiedIcon;
    private RelativeLayout userLayout;
    private RelationHelper.FollowCallback followCallback;
    private BaseFragment fragment;


    public FansHolder(View parent, RelationHelper.FollowCallback followCallback,
                      BaseFragment fragment) {
        // The cast means parent must be a ViewGroup; the follow-user item layout is inflated into
        // it.
        super((ViewGroup) parent, R.layout.mpuser_follow_user_item);
        this.followCallback = followCallback;
        this.fragment = fragment;
    }

    @Override protected void initView() {
        avatarView = (MpImageView) findViewById(R.id.img_user_icon_iv);
        avatarView.setRoundBound();
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        descView = (TextView) findViewById(R.id.tv_desc);
        relationView = (TextView) findViewById(R.id.tv_relation);
        verifiedIcon = (ImageView) findViewById(R.id.icon_sina_v);
        userLayout = (RelativeLayout) findViewById(R.id.mpuser_follow_user);
    }


    public void bindUser(final CommonUserBean user) {
        // A null user changes nothing, so the views and click listeners from the previous binding
        // stay as they were.
        if (user != null) {
            PhotoUtils.setImage(avatarView, user.getAvatar(), 2);
            // A null or empty nickname is replaced by a fixed fallback name.
            nicknameView.setText(StringUtils.isNotEmpty(user.getNick()) ? user.getNick() : "秒拍");
            descView.setText(user.getDesc());
            VerifiedBadgeUtils.setVipSmallIconWithFlag(verifiedIcon, user.getV(), false);
            // The adapter position is read at bind time and passed on with the suid and relation,
            // so the callback can tell which row's follow state changed.
            RelationHelper.bindFollowButton(getContext(), getAdapterPosition(), followCallback,
                    relationView,
                    user.getSuid(),
                    user.getRelation(),
                    user.getAvatar());
            // Each listener captures the user bound now, and rebinding replaces both listeners, so
            // a recycled row always opens its latest user.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    openUserPage(user);
                }
            });
            userLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    openUserPage(user);
                }
            });
        }
    }

    @Override public void bindData(Object object) {
        // The cast throws ClassCastException if the list holds any other item type.
        CommonUserBean userBean = (CommonUserBean) object;
        bindUser(userBean);
    }

    /**
     * 打开用户详情页面
     */
    public void openUserPage(CommonUserBean t) {
        if (t != null && StringUtils.isNotEmpty(t.getSuid())) {
            // A null user or empty suid does nothing. When the suid matches the signed-in account,
            // MyPageFragment opens with showBack set to true; otherwise OtherUserFragment opens
            // with the suid as its argument.
            BaseFragment targetFragment = null;
            // 判断是否进入自己的主页
            if (t.getSuid().equals(UserManager.getInstance().getSuid())) {
                Logger.e("userpage", "--------->进入自己的个人页面");
                targetFragment = new MyPageFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("showBack", true);
                targetFragment.setArguments(bundle);
            } else {
                targetFragment = new OtherUserFragment();
                Bundle bundle = new Bundle();
                bundle.putString("suid", t.getSuid());
                targetFragment.setArguments(bundle);
                Logger.e("userpage", "--------->进入其他人的个人页面");
            }
            // One of the two branches always assigns targetFragment, so a page is pushed whenever
            // the suid check passed.
            if (targetFragment!=null)
            fragment.start(targetFragment);
        }
    }


}
