/*
 * Lists plain users in a single row layout with avatar, name, nick, verified badge and follow
 * button. Every position reports view type 0 and gets a SimpleUserHolder, which casts each bound
 * item to SimpleUserBean. Tapping a row opens OtherUserFragment for that user through the parent
 * of the fragment given to setFragment. So setFragment must be called before rows are tapped, and
 * that fragment's parent must be a BaseFragment. The follow callback from the constructor goes to
 * RelationHelper for every row.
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
import com.yixia.videoeditor.user.setting.ui.po.SimpleUserBean;

public class SimpleUserAdapter extends BaseAdapter {
    private RelationHelper.FollowCallback listener;
    /**
     * Set only through setFragment; it stays null until then.
     */
    private BaseFragment fragment;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SimpleUserAdapter(RelationHelper.FollowCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        return new SimpleUserHolder(parent);
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The constructor gives BaseHolder the parent and the shared friend item layout; initView then
     * fills the view fields from the item view.
     */
    private class SimpleUserHolder extends BaseHolder {
        public MpImageView avatarView;
        public ImageView vipIcon;
        public TextView nicknameView;
        public TextView summaryView;
        public TextView statusView;
        public LinearLayout rootLayout;

        @Override
        public void bindData(Object data) {
            // An item that is not a SimpleUserBean fails this cast.
            SimpleUserBean user = (SimpleUserBean) data;
            bindUser(user);
        }

        public SimpleUserHolder(View itemView) {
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
         * A null user changes nothing, so the row keeps whatever a recycled view last showed.
         */
        public void bindUser(final SimpleUserBean user) {
            if (user != null) {
                // The nick goes into the summary view and the name into the nickname view. Each
                // view is hidden when its text is empty, so a reused row never shows another
                // user's text.
                if (StringUtils.isNotEmpty(user.nick)) {
                    summaryView.setText(user.nick);
                    summaryView.setVisibility(View.VISIBLE);
                } else {
                    summaryView.setVisibility(View.GONE);
                }
                if (StringUtils.isNotEmpty(user.name)) {
                    nicknameView.setText(user.name);
                    nicknameView.setVisibility(View.VISIBLE);
                } else {
                    nicknameView.setVisibility(View.GONE);
                }
                // Without an avatar URL the default head drawable is set, so a recycled row does
                // not keep another user's picture.
                if (StringUtils.isNotEmpty(user.avatar)) {
                    PhotoUtils.setImage(avatarView, Uri.parse(user.avatar));
                } else {
                    PhotoUtils.setImage(avatarView, PhotoUtils.getResUri(R.drawable.mpuser_head_72));
                }
                // Hands RelationHelper the status view, the follow callback, and this row's
                // position, suid, relation and avatar.
                RelationHelper.bindFollowButton(this.getContext(), this.getAdapterPosition(), listener, statusView, user.suid, user.relation, user.avatar, false);
                VerifiedBadgeUtils.setVipSmallIcon(vipIcon, user.v);
                // Repeats the avatar choice made above with the same rule; inside this branch user
                // is never null.
                if (user != null && StringUtils.isNotEmpty(user.avatar)) {
                    PhotoUtils.setImage(avatarView, Uri.parse(user.avatar));
                } else {
                    PhotoUtils.setImage(avatarView, PhotoUtils.getResUri(R.drawable.mpuser_head_72));
                }
                // The listener captures this row's user, and a later bind on the same view sets a
                // new listener.
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps on a row without a suid are ignored. Every branch opens
                        // OtherUserFragment with the row's suid, and only a row that is the
                        // signed-in user also gets showBack set to true.
                        if (user != null && StringUtils.isNotEmpty(user.suid)) {
                            // An empty signed-in suid skips the comparison and takes the plain
                            // branch.
                            if (StringUtils.isNotEmpty(UserManager.getInstance().getUser().getSuid())) {
                                if (user.suid.equals(UserManager.getInstance().getUser().getSuid())) {
                                    // Example: signed-in suid "a1" tapping row "a1" gives
                                    // arguments showBack=true and suid=a1, while row "b2" gives
                                    // only suid=b2. The parent of the adapter's fragment starts
                                    // the page.
                                    OtherUserFragment fragment = new OtherUserFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("showBack", true);
                                    bundle.putString("suid", user.suid);
                                    fragment.setArguments(bundle);
                                    ((BaseFragment) SimpleUserAdapter.this.fragment.getParentFragment()).start(fragment);
                                } else {
                                    OtherUserFragment fragment = new OtherUserFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("suid", user.suid);
                                    fragment.setArguments(bundle);
                                    ((BaseFragment) SimpleUserAdapter.this.fragment.getParentFragment()).start(fragment);
                                }
                            } else {
                                OtherUserFragment fragment = new OtherUserFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("suid", user.suid);
                                fragment.setArguments(bundle);
                                ((BaseFragment) SimpleUserAdapter.this.fragment.getParentFragment()).start(fragment);
                            }
                        }
                    }
                });
            }
        }
    }
}
