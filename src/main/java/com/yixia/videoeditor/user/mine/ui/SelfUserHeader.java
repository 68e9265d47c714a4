/*
 * Drives the header of the signed-in user's own profile: counts, avatar, badge, description, an
 * edit button, a settings button and an optional red packet entry. bindUser fills the views and
 * records the media count. The header also listens on ListenerRegistry and lowers the shown post
 * count on each event, so unregisterListener must be called when the header is dropped. Clicks
 * start settings, profile editing, or the follow and fans lists for the logged-in user's suid, all
 * through the host set by setHost.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.ui.SafeClickListener;
import com.yixia.utils.ListenerRegistry;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.user.setting.ui.ProfileModifyActivity;
import com.yixia.videoeditor.user.setting.ui.SettingFragment;
import com.yixia.widget.toast.ToastUtils;

public class SelfUserHeader extends UserHeader implements View.OnClickListener,ListenerRegistry.Listener{

	/**
	 * Post count kept apart from the view, so registry events can lower it without reparsing the
	 * text.
	 */
	private long mediaCount=0;
	private TextView postCountText;
	private TextView followCountText;
	private TextView fansCountText;
	private TextView editButton;
	private TextView descText;
	private ImageView verifiedIcon;
	private MpImageView avatarView;
	private BaseFragment host;
	private ImageView settingButton;
	private ImageView redPacketButton;
	private Context context;
	private boolean isSelf;
	private long lastClickTime=0;


	/**
	 * Registers with ListenerRegistry at construction. unregisterListener removes it.
	 */
	public SelfUserHeader(Context context, View headRoot, boolean isSelf, String suid) {
		this.context=context;
		this.isSelf = isSelf;

		bindViews(headRoot);
		bindListeners();
		ListenerRegistry.getInstance().addListener(this);
	}

	private void bindViews(View root) {
		settingButton = (ImageView) root.findViewById(R.id.img_setting);
		redPacketButton = (ImageView) root.findViewById(R.id.red_packet);

		// INVISIBLE rather than GONE keeps the button's space in the layout when isSelf is false.
		settingButton.setVisibility(isSelf ? View.VISIBLE : View.INVISIBLE);
		postCountText = (TextView) root.findViewById(R.id.tv_post);
		followCountText = (TextView) root.findViewById(R.id.tv_follow);
		fansCountText = (TextView) root.findViewById(R.id.tv_fans);
		editButton = (TextView) root.findViewById(R.id.tv_edit_userinfo);
		editButton.setText(R.string.mypage_edit_info);
		editButton.setBackgroundResource(R.drawable.mpuser_rectangle_while_solid_d3d3d8);

		avatarView = (MpImageView) root.findViewById(R.id.img_user_icon_iv);
		avatarView.setRoundBound();
		verifiedIcon = (ImageView)root.findViewById(R.id.icon_sina_v);

		// The fans and follow layouts route to the same onClick branches as their count texts.
		root.findViewById(R.id.post_layout).setOnClickListener(this);
		root.findViewById(R.id.fans_layout).setOnClickListener(this);
		root.findViewById(R.id.follow_layout).setOnClickListener(this);

		descText = (TextView) root.findViewById(R.id.tv_desc);
	}

	private void bindListeners() {
		editButton.setOnClickListener(this);
		fansCountText.setOnClickListener(this);
		followCountText.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		// The red packet view may be missing from the layout. When it is present, a tap opens a
		// web page through the router.
		if(redPacketButton!=null) {
			redPacketButton.setOnClickListener(new SafeClickListener() {
				@Override
				protected void onSafeClick(View view) {
					new YxRouter().createRouterService(context, WebRouterApi.class).goWebView("com.yixia.videoeditor.user.burse.FragmentBurseWeb", "http://in.app.example/static/cash/index.html?From=5");

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_setting) {

				host.start(new SettingFragment());
		} else if (id == R.id.tv_edit_userinfo) {

				if (isSelf) {
					// Launched from the host, so the result with request code 0x100 (256) goes to
					// the host fragment.
					host.startActivityForResult(new Intent(host.getActivity(), ProfileModifyActivity.class), 0x100);
				} else {
					ToastUtils.show("关注");
				}
		} else if (id == R.id.tv_follow || id == R.id.follow_layout) {
				FollowContainerFragment followArticle = new FollowContainerFragment();
				Bundle argFollow = new Bundle();
				argFollow.putInt("type", 0);
				// Always the logged-in user's suid, whatever user data was bound.
				argFollow.putString("suid", UserManager.getInstance().getSuid());
				followArticle.setArguments(argFollow);
				host.start(followArticle);
		} else if (id == R.id.tv_fans || id == R.id.fans_layout) {
				FansFragment fans = new FansFragment();
				Bundle args = new Bundle();
				args.putInt("type", 1);
				args.putString("suid", UserManager.getInstance().getSuid());
				fans.setArguments(args);
				host.start(fans);
		}
	}

	@Override
	public void setHost(BaseFragment host) {
		this.host = host;
	}

	@Override
	public void bindUser(final POUser user) {

		if (user != null) {
			postCountText.setText(DeviceUtils.parseCount(user.getMedias_count()));
			mediaCount=user.getMedias_count();
			followCountText.setText(DeviceUtils.parseCount(user.getFriends_count()));
			fansCountText.setText(DeviceUtils.parseCount(user.getFollowers_count()));

			PhotoUtils.setImage(avatarView, user.getAvatar(), 2);
			avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (System.currentTimeMillis()-lastClickTime>500){
						lastClickTime =System.currentTimeMillis();
						Intent intent = new Intent(context, ImagePreviewActivity.class);
						intent.putExtra("image", user.getAvatar());
						intent.putExtra("position",0);
						int[] location = new int[2];
						avatarView.getLocationOnScreen(location);
						intent.putExtra("locationX", location[0]);
						intent.putExtra("locationY", location[1]);
						intent.putExtra("width", avatarView.getWidth());
						intent.putExtra("height", avatarView.getHeight());
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(0,0);
					}

				}
			});
			VerifiedBadgeUtils.setVipBigIcon(verifiedIcon,user.getV());

			if (StringUtils.isNotEmpty(user.getDesc())) {
				descText.setText(user.getDesc());
				descText.setVisibility(View.VISIBLE);
			} else {
				descText.setVisibility(View.GONE);
			}

		} else {
			postCountText.setText(String.valueOf(0));
			mediaCount=0;
			followCountText.setText(String.valueOf(0));
			fansCountText.setText(String.valueOf(0));

			VerifiedBadgeUtils.setVipBigIcon(verifiedIcon, 0);
			descText.setText("");
		}
	}

	public void unregisterListener(){
		ListenerRegistry.getInstance().removeListener(this);
	}

	/**
	 * Every registry event lowers the post count by one, whatever position, smid or deleted flag
	 * it carries.
	 */
	@Override
	public void onEvent(int position, String smid, boolean deleted) {
		layTextView();
	}

	/**
	 * Decrements mediaCount and shows it, or shows 0 once the count is no longer positive. From 1
	 * it shows 0. From 0 the stored value becomes -1 while the text still shows 0.
	 */
	private void layTextView() {
		if (postCountText != null) {

			mediaCount--;
			if (mediaCount > 0) {
				postCountText.setText(DeviceUtils.parseCount(mediaCount));
			} else {
				postCountText.setText(DeviceUtils.parseCount(0L));
			}

			}
	}
}
