/*
 * Binds one recommended user row from a SimpleUserBean, showing the avatar, a name line, an
 * optional reason, a verified badge and a follow button, and opens that user's profile page when
 * the row is tapped. The owning fragment and the follow callback are set on the holder before
 * binding. bindUser passes the callback to the follow button, and the click handler later uses the
 * fragment's parent to start the profile fragment. initView must have run first, because bindUser
 * uses every view it looks up.
 */
package com.yixia.videoeditor.user.setting.ui.holder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.mpuser.R;
import com.yixia.utils.RelationHelper;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.mine.ui.OtherUserFragment;
import com.yixia.videoeditor.user.setting.ui.po.SimpleUserBean;

public class RecommendUserHolder extends BaseHolder {

    public MpImageView avatarView;
    public ImageView sinaVIcon;
    public TextView nickView;
    public TextView summaryView;
    public TextView statusView;
    public TextView reasonView;
    public LinearLayout rootLayout;

    public BaseFragment fragment;

    @Override
    public void bindData(Object data) {
        SimpleUserBean bean = (SimpleUserBean)data;
        bindUser(bean);
    }

    public RecommendUserHolder(View itemView) {
        super((ViewGroup)itemView, R.layout.mpuser_list_item_fragment_friend_common);
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public RelationHelper.FollowCallback listener;

    public void setListener(RelationHelper.FollowCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void initView() {
        avatarView = (MpImageView) itemView.findViewById(R.id.icon);
        avatarView.setRoundBound();
        sinaVIcon = (ImageView) itemView.findViewById(R.id.icon_sina_v);
        nickView = (TextView) itemView.findViewById(R.id.tv_nickname);
        summaryView = (TextView) itemView.findViewById(R.id.tv_summary);
        statusView = (TextView) itemView.findViewById(R.id.status);
        reasonView = (TextView) itemView.findViewById(R.id.tv_reason);

        rootLayout = (LinearLayout) itemView.findViewById(R.id.user_recoment_root);
    }

    public void bindUser(final SimpleUserBean bean)  {
        if(bean == null) {
            return;
        }
        // Avatar and nick are only written when non-empty; otherwise a recycled view keeps
        // what it showed before. An empty reason hides the reason view.
        if (StringUtils.isNotEmpty(bean.avatar)) {
            PhotoUtils.setImage(avatarView, bean.avatar);
        }
        if (StringUtils.isNotEmpty(bean.nick)) {
            // The nick goes into summaryView, not nickView.
            summaryView.setText(bean.nick);
        }
        if (StringUtils.isNotEmpty(bean.reason)) {
            reasonView.setVisibility(View.VISIBLE);
            reasonView.setText(bean.reason);
        } else {
            reasonView.setVisibility(View.GONE);
        }
        // nickView is hidden on every bind, so the desc text written into it below does not show
        // while it stays GONE.
        nickView.setVisibility(View.GONE);

        // Passes the current adapter position, the bean's suid, relation and avatar, and the
        // listener as it stands at bind time. A listener set later is not passed until the next
        // bind.
        RelationHelper.bindFollowButton(getContext(), getAdapterPosition(), listener, statusView, bean.suid, bean.relation, bean.avatar, false);
        VerifiedBadgeUtils.setVipSmallIcon(sinaVIcon, bean.v);

        if (StringUtils.isNotEmpty(bean.desc)) {
            nickView.setText(bean.desc);
        }

        // A new listener is created on each bind and captures this bean, so a tap opens the user
        // most recently bound to this row.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty suid makes the tap do nothing.
                if (null == bean || !StringUtils.isNotEmpty(bean.suid)) {
                    return;
                }
                // getCurrentUser() is dereferenced here, so it must not return null. When the
                // bound user is the signed-in user, showBack is added to the arguments, and any
                // other user gets only suid.
                if (StringUtils.isNotEmpty(UserManager.getInstance().getCurrentUser().getSuid())
                        && bean.suid.equals(UserManager.getInstance().getCurrentUser().getSuid())) {
                    // The local fragment shadows the field, which is why the start call uses
                    // RecommendUserHolder.this.fragment. That field must be set, its parent must
                    // be a BaseFragment, and OtherUserFragment must be a FragmentHolder, or the
                    // start call throws.
                    Fragment fragment = new OtherUserFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showBack", true);
                    bundle.putString("suid", bean.suid);
                    fragment.setArguments(bundle);// 加入需要的参数
                    ((BaseFragment)RecommendUserHolder.this.fragment.getParentFragment()).start((FragmentHolder) fragment);
                    return;
                }
                Fragment fragment = new OtherUserFragment();
                Bundle bundle = new Bundle();
                bundle.putString("suid", bean.suid);
                fragment.setArguments(bundle);// 加入需要的参数
                ((BaseFragment)RecommendUserHolder.this.fragment.getParentFragment()).start((FragmentHolder) fragment);
            }
        });
    }
}
