/*
 * Hosts the app's two-page home screen and reacts to login state and launch intents. onCreate
 * routes the launch intent through SplashRouter for start-type statistics and registers for login
 * events. onPostCreate then runs the notification-permission prompt, which leads to an update
 * check on every path, creates the red-packet API client, and may show a check-in dialog. Login
 * unlocks swiping and, when the app is ready, checks and then claims a red packet. onDestroy
 * unregisters and cancels any pending red-packet calls.
 */
package com.yixia.videoeditor.home.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.anti.st.core.StatisticHelper;
import com.yixia.base.BaseApp;
import com.yixia.base.MemoryCache;
import com.yixia.base.PrefKeys;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.keyevent.KeyEventManager;
import com.yixia.base.manager.AppInfo;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.utils.DateUtil;
import com.yixia.deliver.util.DeliverUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.home.CheackRedMoneyBean;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.page.PageController;
import com.yixia.bridge.permission.PermissionChecker;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.fragmentmanager.PlaceholderFragment;
import com.yixia.mp_home.R;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.share.QqShareManager;
import com.yixia.utils.NotificationUtils;
import com.yixia.utils.splash.SplashRouter;
import com.yixia.utils.update.UpdateManager;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.video.videoeditor.view.DaKaDialog;
import com.yixia.video.videoeditor.view.NotificationPermissionDialog;
import com.yixia.videoeditor.home.action.RedMoneyApi;
import com.yixia.videoeditor.home.tabs.TabDispatcher;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.NoScrollViewPager;
import com.yixia.widget.toast.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class HomeActivity extends BaseTitleBarActivity implements UserManager.LoginListener, PageController {
	private HomeFragment firstFragment;
	private HomeContainerFragment secondFragment;
	private NoScrollViewPager pager;
	/**
	 * Set only in onPageSelected; back press, onEnter and onExit use it to decide whether to
	 * switch pages.
	 */
	private int currentPage;

	private SplashRouter launchTracker;
	private UpdateManager updateChecker;
	private ApiClient netClient;
	private RedMoneyApi homeApi;
	private Toast exitToast;
	private ApiCall2<CheackRedMoneyBean> redMoneyRequest;
	private ApiCall2<String> receiveRedMoneyRequest;

	/**
	 * Public field consulted by onEnter before it moves to page 1.
	 */
	public PermissionChecker loginGate = LoginHelper.getInstance();

	@Override
	protected int getLayoutId() {
		return R.layout.mphome_home_activity;
	}

	@Override
	protected boolean enableTitleScroll() {
		return false;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		launchTracker = new SplashRouter(this);
		// Passing true lets a tracked launch record start type 4.
		handleLaunchIntent(getIntent(), true);

		// Paired with removeLoginListener in onDestroy.
		UserManager.getInstance().addLoginListener(this);
		StatisticHelper.register(this, DeliverUtils.getUdid(this));
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// homeApi is created here, so requestRedMoney depends on initApiClients having run.
		checkNotificationPermission();
		initApiClients();
		// Runs before any login callback in this activity could set hasCheckedRedMoney.
		showDakaDialog();
		onSessionReady();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StatisticHelper.unregister(this);
		UserManager.getInstance().removeLoginListener(this);
		if (redMoneyRequest != null) {
			redMoneyRequest.cancel();
		}
		if (receiveRedMoneyRequest != null) {
			receiveRedMoneyRequest.cancel();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so later getIntent calls return the newest intent.
		setIntent(intent);

		handleLaunchIntent(intent, true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void handleLaunchIntent(Intent intent, boolean checkTracker) {
		// The tracker always handles the intent; the flag only gates the statistics. Both callers
		// pass true.
		if (launchTracker.handleIntent(intent) && checkTracker) {
			DeliverStatistics.getInstance().setEnterAppStartAt(System.currentTimeMillis());
			DeliverStatistics.getInstance().setEnterAppStartType(4);
		}
		// Runs after the tracker check, so a VIEW intent's start type 3 overwrites type 4 when
		// both apply.
		handleViewIntent(intent);
	}

	@Override
	protected void initView() {
		// One toast is reused so back press can test whether its view is still on screen.
		exitToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		firstFragment = new HomeFragment();
		secondFragment = new HomeContainerFragment();

		pager = (NoScrollViewPager) findViewById(R.id.home_pager);
		// A limit of 2 keeps both pages alive when switching.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int i) {
				PlaceholderFragment fragment;
				// Positions 0 and 1 return the held fragments; the default branch is not reached
				// while getCount returns 2.
				switch (i) {
					case 0:
						fragment = firstFragment;
						break;
					case 1:
						fragment = secondFragment;
						break;
					default:
						fragment = new PlaceholderFragment();
				}
				return fragment;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// After recreation the fragment manager can return restored fragments instead of
				// those made in initView, so the fields and the scroll-state supplier are
				// re-pointed.
				Object item = super.instantiateItem(container, position);
				if (position == 0 && item instanceof HomeFragment) {
					firstFragment = (HomeFragment) item;
					pager.setScrollStateSuppliter(firstFragment);
				} else if (position == 1 && item instanceof HomeContainerFragment) {
					secondFragment = (HomeContainerFragment) item;
				}
				return item;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		// Sets the supplier before the adapter instantiates pages; instantiateItem replaces it if
		// a restored fragment is used.
		pager.setScrollStateSuppliter(firstFragment);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				//关闭软键盘
				DeviceUtils.hideSoftInput(HomeActivity.this);
				if (position == 0) {
					pager.setEnableLeft(true);
					pager.setEnableRight(true);
				} else if (position == 1) {
					// 用户已经登录
					if (UserManager.getInstance().isLogin() && firstFragment!= null && firstFragment.getCurrentPosition() == 0) {
						pager.setNoScroll(false);
						pager.setEnableLeft(true);
						pager.setEnableRight(true);
					} else {
						pager.setNoScroll(false);
						pager.setEnableRight(false);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		pager.setCurrentItem(0);
	}

	@Override
	public void onBackPressedSupport() {
		// Page 1 returns to page 0; on page 0 back hides the tab router and shows the exit toast.
		if (currentPage != 0) {
			if (pager != null) {
				pager.setCurrentItem(0);
			}
		} else {
			if (firstFragment != null) {
				TabDispatcher pageRouter = firstFragment.getPageRouter();
				if (pageRouter != null) {
					pageRouter.hide();
				}
			}
			exitToast.setText(R.string.mphome_backtoexit);
			exitToast.show();
			// The view has a parent only while a toast from an earlier press is on screen, so a
			// second press within the toast time records exit times and finishes.
			if (exitToast.getView().getParent() != null) {
				ConfigHelper.remove("go_out_app_time");
				ConfigHelper.setLong("go_out_app_time", System.currentTimeMillis());
				DeliverStatistics.getInstance().exitApp(this, 1);
				ConfigHelper.setLong("only_out_app_time", System.currentTimeMillis());
				ActivityCompat.finishAfterTransition(this);
				AppInfo.getInstance().onAppExit();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs once per process: the flag is set before reporting. Example: create at 10000 and
		// resume at 12500 reports "2500", with "0" when the splash showed an ad and "1" otherwise.
		if (!MemoryCache.getInstance().get(PrefKeys.staticsTimeHasUpload, false)) {
			MemoryCache.getInstance().put(PrefKeys.staticsTimeHasUpload, true);
			boolean hasAd = MemoryCache.getInstance().get(PrefKeys.splashHasAd, false);
			Long onCreateTime = MemoryCache.getInstance().get(PrefKeys.appOnCreateTime, 0L);
			Long onResumeTime = System.currentTimeMillis();
			if (onResumeTime - onCreateTime > 0) {
				DeliverStatistics.getInstance().launchDuration(onResumeTime - onCreateTime + "", hasAd ? "0" : "1");//启动时长
			}
		}
		// Swiping is allowed only while logged in with the first fragment on tab 0.
		if (firstFragment != null && firstFragment.getCurrentPosition() == 0) {
			if (UserManager.getInstance().isLogin()) {
				pager.setNoScroll(false);
			} else {
				pager.setNoScroll(true);
			}
		} else {
			pager.setNoScroll(true);
		}
	}

	public NoScrollViewPager getPager() {
		return pager;
	}

	@Override
	public void onEnter() {
		// Moves to page 1 only when not already there and loginGate allows it.
		if (currentPage != 1 && loginGate.checkPermission(this)) {
			pager.setCurrentItem(1);
		}
	}

	@Override
	public void setPageIndex(int index) {
		if (firstFragment != null) {
			firstFragment.selectTab(index);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These two request codes are passed to QqShareManager for share results.
		if (requestCode == 10103 || requestCode == 10104) {
			QqShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onExit() {
		if (currentPage != 0) {
			pager.setCurrentItem(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		KeyEventManager mgr = KeyEventManager.getInstance(this);
		// Registered key listeners see every key down, and the default handling still runs
		// afterward.
		mgr.getKeyListeners().dispatchKeyEvent(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	private void handleViewIntent(Intent intent) {
		String action = intent.getAction();
		// Only VIEW intents with a non-empty action reach handleUri; a match sets start type 3.
		if (StringUtils.isNotEmpty(action) && Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (launchTracker.handleUri(uri)) {
				DeliverStatistics.getInstance().setEnterAppStartType(3);
			}
		}
	}

	@Override
	public void onLogin(POUser user) {
		pager.setNoScroll(false);
		// The red-packet check needs the app ready flag, which onLogout clears.
		if (BaseApp.getInstance().isReady()) {
			requestRedMoney();
		}
		onSessionReady();
	}

	private void onSessionReady() {
	}

	@Override
	public void onLogout() {
		pager.setNoScroll(true);
		BaseApp.getInstance().setReady(false);// 重置标志位
	}

	private void initApiClients() {
		netClient = ApiFactory.createClient();
		homeApi = netClient.create(RedMoneyApi.class);
	}

	private boolean hasCheckedRedMoney = false;

	private void requestRedMoney() {
		// Set before the activity check, so any login attempt suppresses the check-in dialog in
		// showDakaDialog.
		hasCheckedRedMoney = true;
		if (BaseApp.getApp() != null && BaseApp.getApp().getRedMoneyActivity() != null && BaseApp.getApp().getRedMoneyActivity().active) {

			// The previous check is cancelled so only the latest response acts.
			if (redMoneyRequest != null) {
				redMoneyRequest.cancel();
			}
			redMoneyRequest = homeApi.getRedPacketCheck();
			redMoneyRequest.enqueue(new ApiCallback() {
				@Override
				public void onStart() {

				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onEnd() {

				}

				@Override
				public void onComplete(Object data) throws Exception {
					CheackRedMoneyBean bean = (CheackRedMoneyBean) data;
					onRedMoneyChecked(bean);
				}

				public void onRedMoneyChecked(CheackRedMoneyBean bean) throws Exception {
					/**
					 * 用户领取红包
					 */
					Log.e("jdoe_redmoney", "用户是否可以领取红包  ： " + bean.verification);
					// Eligible users get a claim request; its success shows a toast and opens the
					// wallet page, and a failure still opens the page.
					if (bean.verification) {

						if (receiveRedMoneyRequest != null) {
							receiveRedMoneyRequest.cancel();
						}

						receiveRedMoneyRequest = homeApi.sendRedPacket();
						receiveRedMoneyRequest.enqueue(new ApiCallback() {
							@Override
							public void onStart() {

							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onEnd() {

							}

							@Override
							public void onComplete(Object data) throws Exception {
								String bean = (String) data;
								onRedMoneyReceived(bean);
							}

							public void onRedMoneyReceived(String bean) throws Exception {
								ToastUtils.show(HomeActivity.this, "领取成功");
								openBurseWeb();
							}

							@Override
							public void onFailed(Throwable throwable) {

								openBurseWeb();
							}
						});
					} else {
						/**
						 * 不可以领取 弹出已领取提示
						 */
						if (BaseApp.getInstance().isReady()) {
							// Clearing ready makes the already-claimed toast show once and stops
							// later logins from requesting again until it is set again.
							BaseApp.getInstance().setReady(false);
							ToastUtils.show(HomeActivity.this, "已领取过红包");
						}
					}
				}

				@Override
				public void onFailed(Throwable throwable) {

				}
			});
		}

	}


	private void openBurseWeb() {
		// Opens the wallet web fragment through the router with a fixed page address.
		YxRouter router = new YxRouter();
		WebRouterApi api = router.createRouterService(this, WebRouterApi.class);
		String url = "http://cash.example/static/cash/index.html?From=4";
		api.goWebView("com.yixia.videoeditor.user.burse.FragmentBurseWeb", url);
	}

	private void showDakaDialog() {
		// Shown only when no red-packet check ran, the check-in activity is active and a user is
		// logged in.
		if (!hasCheckedRedMoney && BaseApp.getApp() != null && BaseApp.getApp().getDaKaActivity() != null && BaseApp.getApp().getDaKaActivity().isActive()) {
			if (UserManager.getInstance() == null || !UserManager.getInstance().isLogin()) {
				return;
			}
			int daka_num = ConfigHelper.getInt("daka_dialog_num", 0);
			long new_time = System.currentTimeMillis();
			long time = ConfigHelper.getLong("daka_dialog_time", new_time);
			// At most three times and once per calendar day, e.g. count 1 with the last show
			// earlier today shows nothing.
			if (daka_num < 3 && isDifferentDay(daka_num, time, new_time)) {
				DaKaDialog dialog = new DaKaDialog(this, R.style.redMoneyDialog);
				// With no first fragment no dialog is shown, yet the count and time below are
				// still saved.
				if (firstFragment != null) {
					if (firstFragment.getCurrentPosition() == 1) {
						dialog.showDaKa(DeliverConstants.ContentType.live);
					} else {
						dialog.showDaKa(DeliverConstants.ContentType.video);
					}
				}
				ConfigHelper.setInt("daka_dialog_num", daka_num + 1);
				ConfigHelper.putLong("daka_dialog_time", System.currentTimeMillis());
			}
		}
	}

	/**
	 * 判断是否已跨天
	 */
	private boolean isDifferentDay(int daka_num, long time, long new_time) {
		boolean isDifferentDay = true;
		// A count of 0 skips the date test; otherwise the default time, equal to now, would read
		// as the same day.
		if (daka_num != 0) {
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			long time_day = DateUtil.getDayLongTime(format.format(time));
			// Compares day values of the formatted dates, so 23:50 one day and 00:10 the next
			// count as different days.
			long current_day = DateUtil.getDayLongTime(format.format(new_time));
			if (current_day - time_day <= 0) {
				isDifferentDay = false;
			}
		}
		return isDifferentDay;
	}

	/**
	 * 检查通知权限是否开启
	 */
	private void checkNotificationPermission() {
		if (this == null) {
			return;
		}
		// Prompt count and time are stored under keys suffixed with the version code, so each
		// version gets its own allowance.
		int curversionCode = AppInfo.getInstance().getVersionCode();
		int lastVersionCode = ConfigHelper.getInt("read_version_code", 0);
		int permission_time = ConfigHelper.getInt("notification_permission_show_count" + curversionCode, 0);
		long date = ConfigHelper.getLong("notification_permission_show_time" + curversionCode, 0L);
		// With notifications enabled only the update check runs.
		if (NotificationUtils.isNotificationEnabled(this)) {
			//已经开启通知权限
			checkUpdate();
			return;
		}
		// A version differing from read_version_code allows up to three prompts at least 48 hours
		// apart; after the third, the version is stored so later launches skip prompting.
		if (curversionCode != lastVersionCode) {
			if (permission_time < 3) {
				if (DateUtil.isOver48Hour(date, System.currentTimeMillis())) {
					NotificationPermissionDialog dialog = new NotificationPermissionDialog(HomeActivity.this);
					if (!dialog.isShowing()) {
						dialog.showDialog();
					}
					// The update check waits for the dialog to close so the two do not appear
					// together.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							//检查是否需要更新app
							checkUpdate();
						}
					});
					ConfigHelper.putInt("notification_permission_show_count" + curversionCode, permission_time + 1);
					ConfigHelper.putLong("notification_permission_show_time" + curversionCode, System.currentTimeMillis());
				} else {
					checkUpdate();
				}

			} else {
				//检查是否需要更新app
				checkUpdate();
				ConfigHelper.putInt("read_version_code", curversionCode);
			}
		} else {
			// 检查是否需要更新app
			checkUpdate();
		}
	}

	/**
	 * 检查是否需要更新app
	 */
	private void checkUpdate() {
		// Created once and reused for later checks.
		if (updateChecker == null) {
			updateChecker = new UpdateManager(getApplication());
		}
		updateChecker.checkUpdate(true);
	}
}
