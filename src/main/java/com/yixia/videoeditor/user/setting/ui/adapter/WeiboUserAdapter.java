/*
 * Shows WeiboUserBean items as rows with avatar, nick, description, verified badge and follow
 * button. Every position has view type 0 and gets a WeiboUserHolder. Its bindUser hides the two
 * text views first and shows each one only when its text is non-empty. Tapping a row opens
 * OtherUserFragment through the parent of the fragment given to setFragment, which must be set,
 * and have a BaseFragment parent, before taps work. The follow callback from the constructor is
 * handed to RelationHelper for each row.
 */
package com.yixia.videoeditor.user.setting.ui.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.mpuser.R;
import com.yixia.utils.RelationHelper;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.mine.ui.OtherUserFragment;
import com.yixia.videoeditor.user.setting.ui.po.WeiboUserBean;

public class WeiboUserAdapter extends BaseAdapter {
    private RelationHelper.FollowCallback listener;
    /**
     * Null until setFragment is called.
     */
    private BaseFragment fragment;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public WeiboUserAdapter(RelationHelper.FollowCallback listener) {
        this.listener = listener;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        return new WeiboUserHolder(parent);
    }

    /**
     * Uses the same row layout and view ids as the plain user list; only the bean type and the
     * text sources differ.
     */
    private class WeiboUserHolder extends BaseHolder {
        public MpImageView avatarView;
        public ImageView vipIcon;
        public TextView nicknameView;
        public TextView summaryView;
        public TextView statusView;
        public LinearLayout rootLayout;

        @Override
        public void bindData(Object data) {
            // An item of another class fails this cast.
            WeiboUserBean user = (WeiboUserBean) data;
            bindUser(user);
        }

        public WeiboUserHolder(View itemView) {
            super((ViewGroup) itemView, R.layout.mpuser_list_item_fragment_friend_common);
        }

        @Override
        protected void initView() {
            avatarView = (MpImageView) itemView.findViewById(R.id.icon);
            avatarView.setRoundBound();
            vipIcon = (ImageView) itemView.findViewById(R.id.icon_sina_v);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            summaryView = (TextView) itemView.findViewById(R.id.tv_summary);
            statusView = (TextView) itemView.findViewById(R.id.status);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.user_recoment_root);
        }

        /**
         * A null user leaves the recycled views as they were.
         */
        public void bindUser(final WeiboUserBean user) {
            if (user != null) {
                // Hiding first and showing only on non-empty text clears a recycled row's old
                // values. The nick fills the summary view and desc fills the nickname view.
                summaryView.setVisibility(View.GONE);
                if (StringUtils.isNotEmpty(user.nick)) {
                    summaryView.setText(user.nick);
                    summaryView.setVisibility(View.VISIBLE);
                }
                nicknameView.setVisibility(View.GONE);
                if (StringUtils.isNotEmpty(user.desc)) {
                    nicknameView.setText(user.desc);
                    nicknameView.setVisibility(View.VISIBLE);
                }
                // An empty avatar sets an empty Uri rather than the default head drawable used by
                // the plain user list.
                if (StringUtils.isNotEmpty(user.avatar)) {
                    PhotoUtils.setImage(this.avatarView, Uri.parse(user.avatar));
                } else {
                    PhotoUtils.setImage(this.avatarView, Uri.parse(""));
                }
                // Passes the status view, the follow callback, and this row's position, suid,
                // relation and avatar to RelationHelper.
                RelationHelper.bindFollowButton(this.getContext(), this.getAdapterPosition(), listener, statusView, user.suid, user.relation, user.avatar, false);
                VerifiedBadgeUtils.setVipSmallIcon(vipIcon, user.v);
                // Each bind replaces the row's listener, so a tap always acts on the user bound
                // last.
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps are ignored when the suid is empty. Each branch builds
                        // OtherUserFragment with the suid and adds showBack=true only for the
                        // signed-in user. Example: row "b2" seen by signed-in "a1" gets just
                        // suid=b2.
                        if (user != null && StringUtils.isNotEmpty(user.suid)) {
                            // With no signed-in suid the comparison is skipped and the plain
                            // branch runs.
                            if (StringUtils.isNotEmpty(UserManager.getInstance().getUser().getSuid())) {
                                if (user.suid.equals(UserManager.getInstance().getUser().getSuid())) {
                                    // The new page is started by the parent of the adapter's
                                    // fragment, so that fragment must be a child fragment.
                                    OtherUserFragment fragment = new OtherUserFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("showBack", true);
                                    bundle.putString("suid", user.suid);
                                    fragment.setArguments(bundle);
                                    ((BaseFragment) WeiboUserAdapter.this.fragment.getParentFragment()).start(fragment);
                                } else {
                                    OtherUserFragment fragment = new OtherUserFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("suid", user.suid);
                                    fragment.setArguments(bundle);
                                    ((BaseFragment) WeiboUserAdapter.this.fragment.getParentFragment()).start(fragment);
                                }
                            } else {
                                OtherUserFragment fragment = new OtherUserFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("suid", user.suid);
                                fragment.setArguments(bundle);
                                ((BaseFragment) WeiboUserAdapter.this.fragment.getParentFragment()).start(fragment);
                            }
                        }
                    }
                });
            }
        }
    }
}
