/*
 * Shows the new-message reminder switches as twelve checkboxes and keeps them in sync with the
 * server. onViewCreated creates the API client, binds the checkboxes and then fetches the current
 * push settings. On success, bindListeners copies the returned values into the checkboxes before
 * it attaches any listener; on failure every checkbox is disabled. Each later toggle calls
 * saveSwitch, which posts one key with 1 or 0, and a successful change of the im key also switches
 * chat login through chatManager. A click on a view with the titleLeft id pops the fragment.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bridge.launch.LaunchHandler;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.chat.ChatSwitchHandler;
import com.yixia.videoeditor.user.setting.ui.api.UserApi;
import com.yixia.videoeditor.user.setting.ui.po.PushSwitchBean;

/**
 * 新消息提醒
 *
 */
public class MessageSettingFragment extends TitleBarFragment implements View.OnClickListener {
	/**
	 * 粉丝
	 */
	private CheckBox fansCheck;
	/**
	 * 喜欢
	 */
	private CheckBox likeCheck;
	/**
	 * 评论
	 */
	private CheckBox commentCheck;
	/**
	 * 声音
	 */
	private CheckBox soundCheck;
	/**
	 * 振动
	 */
	private CheckBox vibrateCheck;
    /**
     * @
     */
    private CheckBox atCheck;
    /**
     * 赞评论
     */
    private CheckBox likeCommentCheck;
	/**
	 * Bound to R.id.message_mark; applySwitches reads the bean's mark field and its listener sends
	 * the key mark.
	 */
	private CheckBox markCheck;
	/**
	 * 拍视频频率
	 */
	private CheckBox videoCountLimitCheck;
	/**
	 * 周边动态频率
	 */
	private CheckBox locationFeedLimitCheck;
	/**
	 * 勿扰
	 */
	private CheckBox dontDisturbCheck;
	/**
	 * IM 点对点聊天
	 */
	private CheckBox imCheck;
	/**
	 * Kept only to create settingApi, and rebuilt each time the view is created.
	 */
	private ApiClient netClient;
	/**
	 * Null until onViewCreated, so saveSwitch can only work once the view exists; the listeners
	 * that call it are attached after that point, which keeps the order.
	 */
	private UserApi settingApi;

    /**
     * Created once per instance, before any view exists, so the im branch in saveSwitch has a
     * handler for the whole life of the fragment.
     */
    public MessageSettingFragment() {
        super();
        chatManager = new ChatSwitchHandler();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.mpuser_setting_message, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.setting_newMsg_title);
		//设置开关
		netClient = ApiFactory.createClient();
		settingApi = netClient.create(UserApi.class);
		bindViews(view);//绑定显示视图
		// Enqueued only after bindViews, so the callbacks can use the checkbox fields without
		// finding them null.
		settingApi.getPushConfig().enqueue(new SimpleApiCall<PushSwitchBean>() {

			@Override
			public void onComplete(PushSwitchBean pushSwitchBean) throws Exception {
				// The response can arrive after the user has left the screen; this check stops the
				// code from filling in and wiring checkboxes of a finishing activity.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				// If the request fails, this never runs. onFailed disables the checkboxes instead,
				// since they have no listeners and toggling them would send nothing.
				bindListeners(pushSwitchBean);
			}

			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
				disableSwitches();
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});

	}
	/**
	 * 初始化
	 * @param pushSwitchBean
	 */
	private void applySwitches(PushSwitchBean pushSwitchBean) {
		// Copies each server flag onto its checkbox, one field per box, for example do_not_disturb
		// onto dontDisturbCheck and sounds onto soundCheck.
		fansCheck.setChecked(pushSwitchBean.fans);
		likeCheck.setChecked(pushSwitchBean.like);
		commentCheck.setChecked(pushSwitchBean.comment);
		soundCheck.setChecked(pushSwitchBean.sounds);
		vibrateCheck.setChecked(pushSwitchBean.vibrate);
		likeCommentCheck.setChecked(pushSwitchBean.like_comment);
		videoCountLimitCheck.setChecked(pushSwitchBean.video_count_limit);
		locationFeedLimitCheck.setChecked(pushSwitchBean.location_feed_limit);
		dontDisturbCheck.setChecked(pushSwitchBean.do_not_disturb);
		imCheck.setChecked(pushSwitchBean.im);
        atCheck.setChecked(pushSwitchBean.at);
		markCheck.setChecked(pushSwitchBean.mark);
	}

	private void disableSwitches() {
		// Lists the same twelve checkboxes that bindViews looks up; a new switch must be added
		// here as well, or it stays usable after a failed fetch.
		for (CheckBox box : new CheckBox[]{fansCheck, likeCheck, commentCheck, soundCheck, vibrateCheck,
				likeCommentCheck, videoCountLimitCheck, locationFeedLimitCheck, dontDisturbCheck, imCheck, atCheck, markCheck}) {
			box.setEnabled(false);
		}
	}

	/**
	 * Must run before applySwitches or disableSwitches, which dereference these fields; note that
	 * likeCheck is found by message_good and imCheck by checkbox_im.
	 */
	private void bindViews(View view) {
		fansCheck = (CheckBox) view.findViewById(R.id.message_fans);
		likeCheck = (CheckBox) view.findViewById(R.id.message_good);
		commentCheck = (CheckBox) view.findViewById(R.id.message_comment);
		soundCheck = (CheckBox) view.findViewById(R.id.message_sound);
		vibrateCheck = (CheckBox) view.findViewById(R.id.message_vibrate);
        likeCommentCheck = (CheckBox) view.findViewById(R.id.message_like_comment);
		videoCountLimitCheck = (CheckBox) view.findViewById(R.id.message_video_count_limit);
		locationFeedLimitCheck = (CheckBox) view.findViewById(R.id.message_location_feed_limit);
		dontDisturbCheck = (CheckBox) view.findViewById(R.id.message_dont_disturb);
		imCheck = (CheckBox) view.findViewById(R.id.checkbox_im);
		markCheck = (CheckBox) view.findViewById(R.id.message_mark);
        atCheck = (CheckBox) view.findViewById(R.id.message_at);
	}

	/**
	 * 设置
	 */
	private void bindListeners(final PushSwitchBean pushSwitchBean) {
		// This must come before the listeners are set, because CompoundButton calls its listener
		// whenever setChecked changes the state. In the reverse order a server value such as
		// fans=true would turn the fans box on and be sent straight back to the server through
		// saveSwitch.
		applySwitches(pushSwitchBean);
		//开关设置
		fansCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every key sent by these listeners equals the PushSwitchBean field that
				// applySwitches reads for the same box; for example, soundCheck reads sounds and
				// sends sounds, so the two must be renamed together.
				saveSwitch("fans", isChecked);
			}
		});
		likeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveSwitch("like", isChecked);
			}
		});
		commentCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveSwitch("comment", isChecked);
			}
		});
		soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveSwitch("sounds", isChecked);
			}
		});
		vibrateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveSwitch("vibrate", isChecked);
			}
		});
        likeCommentCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveSwitch("like_comment", isChecked);
            }
        });
		videoCountLimitCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveSwitch("video_count_limit", isChecked);
			}
		});
		locationFeedLimitCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveSwitch("location_feed_limit", isChecked);
			}
		});
		dontDisturbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveSwitch("do_not_disturb", isChecked);
			}
		});
		imCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Besides saving the value, a successful save of this key also calls
				// chatManager.handleLogin from saveSwitch.
				saveSwitch("im", isChecked);
			}
		});
        atCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveSwitch("at", isChecked);
            }
        });
		markCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				saveSwitch("mark", isChecked);
			}
		});
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titleLeft) {
			pop();
		}
	}

	/**
	 * Sends the key with enabled mapped to 1 or 0; for example, unchecking vibrate sends vibrate
	 * and 0. Only success is handled here, and nothing reverts the checkbox on failure, so it
	 * keeps the state the user set.
	 */
	public void saveSwitch(final String key, final boolean enabled) {
		//保存设置到新消息提醒
		settingApi.modifyRemind(key, enabled?1:0).enqueue(new SimpleApiCall<String>() {
			@Override
			public void onComplete(String o) throws Exception {
				// Only the im switch has a local side effect; handleLogin gets the new state only
				// after the server accepted it, so a failed request leaves chat login untouched.
				if (key.equals("im") && chatManager != null) {
                    chatManager.handleLogin(getContext(), enabled);
				}
			}
		});
	}

    /**
     * Assigned only in the constructor, with a ChatSwitchHandler, and used only for the im switch.
     */
    private LaunchHandler chatManager;
}
