/*
 * Drives the profile header shown for another user: counts, avatar, badge, description, and a
 * relation button that reads as follow or message. bindUser fills the views from a POUser and
 * keeps that user. onClick acts only after bindUser has run: it follows, unfollows, opens a
 * private chat, or starts the follow and fans lists on the host fragment set by setHost. The
 * constructor registers with EventBus, and relation events for the same suid restyle the header
 * through updateRelation until release unregisters it. Relation values 1 and 3 count as followed
 * throughout.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.utils.RelationHelper;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.user.login.core.LoginHelper;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtherUserHeader extends UserHeader implements View.OnClickListener {

	private TextView postCountText;
	private TextView followCountText;
	private TextView fansCountText;
	private TextView relationButton;
	private TextView descText;
	private ImageView verifiedIcon;
	public ImageView recommendButton;
	private MpImageView avatarView;
	/**
	 * Fragment used to push the follow and fans lists. setHost must run before those clicks.
	 */
	private BaseFragment host;
	private POUser user;
	private ImageView settingIcon;
	private Context context;
	/**
	 * Time of the last accepted avatar tap, used for a 500 ms debounce.
	 */
	private long lastClickTime = 0;
	/**
	 * Suid of the viewed user, passed to the follow calls, the private chat and the list
	 * fragments.
	 */
	private String suid;


	public OtherUserHeader(Context context, View headRoot, String suid) {
		this.context = context;
		this.suid = suid;
		bindViews(headRoot);
		bindListeners();

	}

	private void bindViews(View root) {

		settingIcon = (ImageView) root.findViewById(R.id.img_setting);
		// The relation and recommend buttons start hidden and appear once bindUser runs.
		recommendButton = (ImageView) root.findViewById(R.id.img_recommend);
		recommendButton.setVisibility(View.INVISIBLE);
		// The setting slot is reused as a followed indicator, so it starts gone.
		if (settingIcon != null)
			settingIcon.setVisibility(View.GONE);
		postCountText = (TextView) root.findViewById(R.id.tv_post);
		followCountText = (TextView) root.findViewById(R.id.tv_follow);
		fansCountText = (TextView) root.findViewById(R.id.tv_fans);

		relationButton = (TextView) root.findViewById(R.id.tv_edit_userinfo);
		relationButton.setVisibility(View.INVISIBLE);

		avatarView = (MpImageView) root.findViewById(R.id.img_user_icon_iv);
		verifiedIcon = (ImageView) root.findViewById(R.id.icon_sina_v);

		descText = (TextView) root.findViewById(R.id.tv_desc);


	}

	private void bindListeners() {

		settingIcon.setOnClickListener(this);

		recommendButton.setOnClickListener(this);
		relationButton.setOnClickListener(this);
		fansCountText.setOnClickListener(this);
		followCountText.setOnClickListener(this);
		//关注状态同步
		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Every click is ignored until bindUser has stored a user.
		if (user != null) {
			// Tapping the followed indicator calls toggleFollow with relation 1. On its result the
			// button returns to follow styling, the indicator hides, and the stored relation
			// becomes 2.
			if (vId == R.id.img_setting) {
				RelationHelper.toggleFollow(context, 0, new RelationHelper.FollowCallback() {
					@Override
					public void onResult(int entry, String suid, int bValue) {
						relationButton.setText("关注");
						relationButton.setTextColor(context.getResources().getColor(R.color.mpuilibs_relation_color));
						relationButton.setBackground(context.getResources().getDrawable(R.drawable.mpuilibs_common_gradient_corners));
						settingIcon.setVisibility(View.INVISIBLE);
						user.setRelation(2);
					}
				}, null, 1, suid, user.getAvatar());

			} else if (vId == R.id.tv_edit_userinfo) {

				// Already followed (1 or 3): open a private chat, but only when the chat context
				// exists. Otherwise a logged-in user follows, and on the result the button
				// switches to message styling, the indicator shows, and the relation is set to 1.
				// Taps from a logged-out user do nothing.
				if (user.getRelation() == 1 || user.getRelation() == 3) {
					if (RongContext.getInstance() != null)
						RongIM.getInstance().startPrivateChat(context, suid, user.getNick());

				} else {
					if (LoginHelper.getInstance().isLoggedIn(context))
						RelationHelper.toggleFollow(context, 0, new RelationHelper.FollowCallback() {
							@Override
							public void onResult(int entry, String suid, int bValue) {
								relationButton.setText("发消息");
								settingIcon.setVisibility(View.VISIBLE);
								settingIcon.setImageResource(R.drawable.followed_my);
								user.setRelation(1);
								relationButton.setBackground(context.getResources().getDrawable(R.drawable.mpuser_rectangle_while_solid_shape));
								relationButton.setTextColor(context.getResources().getColorStateList(R.color.mpuser_23232b_selector));
							}
						}, null, user.getRelation(), suid, user.getAvatar());
				}

			} else if (vId == R.id.tv_follow
					|| vId == R.id.follow_layout) {
				FollowContainerFragment followArticle = new FollowContainerFragment();
				Bundle argFollow = new Bundle();
				// Type 0 is passed for the follow list here and type 1 for the fans list below,
				// each with this header's suid.
				argFollow.putInt("type", 0);
				argFollow.putString("suid", suid);
				followArticle.setArguments(argFollow);
				host.start(followArticle);

			} else if (vId == R.id.tv_fans
					|| vId == R.id.fans_layout) {
				FansFragment fans = new FansFragment();
				Bundle args = new Bundle();
				args.putInt("type", 1);
				args.putString("suid", suid);
				fans.setArguments(args);
				host.start(fans);

			} else if (vId == R.id.img_recommend) {
				// Only an OtherUserFragment host handles the recommend button. Other hosts ignore
				// the tap.
				if (host instanceof OtherUserFragment)
					((OtherUserFragment) host).updateRecommendButton(recommendButton, user);
			}
		}
	}

	@Override
	public void setHost(BaseFragment host) {
		this.host = host;
	}

	@Override
	public void bindUser(final POUser user) {
		if (user != null) {
			this.user = user;
			postCountText.setText(DeviceUtils.parseCount(user.getMedias_count()));
			followCountText.setText(DeviceUtils.parseCount(user.getFriends_count()));
			fansCountText.setText(DeviceUtils.parseCount(user.getFollowers_count()));

			PhotoUtils.setImage(avatarView, user.getAvatar(), 2);
			avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Debounce: taps at 1000 and 1300 ms open one preview, since 300 is not above
					// 500. The avatar's screen position and size are passed to the preview, and
					// the default activity animation is turned off. This cast requires context to
					// be an Activity.
					if (System.currentTimeMillis() - lastClickTime > 500) {
						lastClickTime = System.currentTimeMillis();
						Intent intent = new Intent(context, ImagePreviewActivity.class);
						intent.putExtra("image", user.getAvatar());
						intent.putExtra("position", 0);
						int[] location = new int[2];
						avatarView.getLocationOnScreen(location);
						intent.putExtra("locationX", location[0]);
						intent.putExtra("locationY", location[1]);
						intent.putExtra("width", avatarView.getWidth());
						intent.putExtra("height", avatarView.getHeight());
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(0, 0);

					}

				}
			});
			VerifiedBadgeUtils.setVipBigIcon(verifiedIcon, user.getV());
			descText.setText(user.getDesc());

			// Relation 1 or 3 shows the message label, dark text, the outline background and the
			// selected recommend icon. Any other value shows the follow styling.
			relationButton.setText(user.getRelation() == 1 || user.getRelation() == 3 ? "发消息" : "关注");
			// Hidden until a user is bound, shown from then on.
			relationButton.setVisibility(View.VISIBLE);
			recommendButton.setVisibility(View.VISIBLE);
			if (user.getRelation() == 1 || user.getRelation() == 3) {
				relationButton.setTextColor(context.getResources().getColor(R.color.mpuser_23232b_selector));
				relationButton.setBackground(context.getResources().getDrawable(R.drawable.mpuser_rectangle_while_solid_shape));
				recommendButton.setImageResource(R.drawable.select_recommend_btn);
			} else {
				relationButton.setTextColor(context.getResources().getColor(R.color.mpuilibs_relation_color));
				relationButton.setBackground(context.getResources().getDrawable(R.drawable.mpuilibs_common_gradient_corners));
				recommendButton.setImageResource(R.drawable.select_recommend_other_btn);
			}
			// The indicator appears only for relation 1 or 3. Otherwise it is removed from the
			// layout.
			if (user.getRelation() == 1 || user.getRelation() == 3) {
				settingIcon.setVisibility(user.getRelation() == 1 || user.getRelation() == 3 ? View.VISIBLE : View.INVISIBLE);
				settingIcon.setVisibility(View.VISIBLE);
				settingIcon.setImageResource(R.drawable.followed_my);
			} else {
				settingIcon.setVisibility(View.GONE);
			}


		} else {
			postCountText.setText(String.valueOf(0));
			followCountText.setText(String.valueOf(0));
			fansCountText.setText(String.valueOf(0));
			VerifiedBadgeUtils.setVipBigIcon(verifiedIcon, 0);
			descText.setText("");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(RelationEventBean bean) {
		updateRelation(bean);
	}

	/**
	 * Ignores null events, events that arrive before bindUser, and events for other suids. A
	 * followed event stores relation 1, otherwise 0, and applies the same styling as bindUser.
	 */
	protected void updateRelation(RelationEventBean bean) {
		if (bean == null || user == null || !bean.getSuid().equals(user.getSuid())) {
			return;
		}
		user.setRelation(bean.isFollowed() ? 1 : 0);
		relationButton.setText(bean.isFollowed() ? "发消息" : "关注");
		if (bean.isFollowed()) {
			relationButton.setTextColor(context.getResources().getColor(R.color.mpuser_23232b_selector));
			relationButton.setBackground(context.getResources().getDrawable(R.drawable.mpuser_rectangle_while_solid_shape));
			recommendButton.setImageResource(R.drawable.select_recommend_btn);
		} else {
			relationButton.setTextColor(context.getResources().getColor(R.color.mpuilibs_relation_color));
			relationButton.setBackground(context.getResources().getDrawable(R.drawable.mpuilibs_common_gradient_corners));
			recommendButton.setImageResource(R.drawable.select_recommend_other_btn);
		}

		if (bean.isFollowed()) {
			settingIcon.setVisibility(View.VISIBLE);
			settingIcon.setImageResource(R.drawable.followed_my);
		} else {
			settingIcon.setVisibility(View.GONE);

		}
	}

	@Override
	public void release() {
		// Must be called when the header is discarded, since the constructor registered it.
		EventBus.getDefault().unregister(this);
	}
}
