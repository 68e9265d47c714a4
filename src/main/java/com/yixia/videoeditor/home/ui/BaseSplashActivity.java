/*
 * Shows a splash ad screen for at least one second and then opens HomeActivity. onCreate goes full
 * screen and binds the ad image, skip button and progress ring; a subclass then calls loadSplashAd
 * to request the ad. A valid ad that matches the cached copy is shown from its cache file, which
 * starts a three-second progress ring followed by jumpRunnable; any other outcome hides the ad
 * views and jumps after one second. jumpToHome, reached from the skip button or either runnable,
 * cancels both pending runnables before forwarding the launch intent.
 */
package com.yixia.videoeditor.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.MemoryCache;
import com.yixia.base.PrefKeys;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.data.SplashAd;
import com.yixia.mp_home.R;
import com.yixia.utils.splash.SplashAdApi;
import com.yixia.utils.splash.SplashAdManager;
import com.yixia.utils.splash.SplashJumpHelper;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.progressbar.CirclePgBar;

import java.io.File;

public class BaseSplashActivity extends BaseActivity {
	private ApiClient netClient;
	private MpImageView adImage;
	private View skipButton;
	private CirclePgBar skipProgress;
	/**
	 * Written in loadSplashAd and read inside the network callback, where it sets the one-second
	 * minimum display delay.
	 */
	private volatile long startTime = 0;
	private int pendingFlag = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideSystemUi(this);
		setContentView(R.layout.mphome_splash_activity_ad);
		skipButton = findView(R.id.splash_ad_skip);
		adImage = (MpImageView) findView(R.id.splash_ad_content);
		skipProgress = (CirclePgBar) findView(R.id.splash_ad_skip_progress);
	}

	//加载闪屏广告并显示
	protected void loadSplashAd() {
		// Baseline for the minimum display time; set before the request so network time counts
		// toward the second.
		this.startTime = System.currentTimeMillis();
		if (netClient == null) {
			netClient = ApiFactory.createClient();
		}

		netClient.create(SplashAdApi.class).requestSplashAd().enqueue(new SimpleApiCall() {
			@Override
			public void onComplete(Object data) throws Exception {
				onSplashAd((SplashAd) data);
			}

			public void onSplashAd(final SplashAd ad) throws Exception {
				// An invalid ad falls through to hideAdView, which still opens the home screen
				// after one second.
				if (SplashAdManager.getInstance().isValidAd(ad)) {
					long loadTime = System.currentTimeMillis() - startTime;
					// Example: a response after 300 ms posts a delay of about 700 ms, so the ad
					// appears roughly one second after start; the delay is recomputed at post
					// time.
					if (loadTime <= 1000) {
						// wait for the rest of the minimum one second before showing the ad
						mH.postDelayed(new Runnable() {
							@Override
							public void run() {
								SplashAd cachedAd = SplashAdManager.getInstance().getCachedAd();
								// The image is read from the cache file, so only an ad equal to
								// the cached one can be shown; otherwise the screen falls back to
								// the delayed jump.
								if (cachedAd != null && ad.equals(cachedAd)) {
									File cacheFile = SplashAdManager.getInstance().getCacheFile(cachedAd);
									showAd(ad, cacheFile);
								} else {
									hideAdView();
								}
							}
						}, 1000 - (System.currentTimeMillis() - startTime));
					} else {
						SplashAd cachedAd = SplashAdManager.getInstance().getCachedAd();
						if (cachedAd != null && ad.equals(cachedAd)) {
							File cacheFile = SplashAdManager.getInstance().getCacheFile(cachedAd);
							showAd(ad, cacheFile);
						} else {
							hideAdView();
						}
					}
				} else {
					hideAdView();
				}
			}

			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
				hideAdView();
			}
		});
		// Bound on every load, though the button only becomes visible in showAd.
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToHome();
			}
		});
	}

	protected void hideAdView() {
		mH.postDelayed(jumpRunnable, 1000);
		adImage.setVisibility(View.GONE);
		skipButton.setVisibility(View.GONE);
	}

	protected void showAd(final SplashAd ad, File file) {
		// Only is_show 1 with type 1 is displayed; any other combination takes the hide-and-jump
		// path.
		if (ad.getIs_show() == 1 && ad.getType() == 1) {
			// HomeActivity.onResume reads this flag to mark the launch-duration report as one that
			// showed an ad.
			MemoryCache.getInstance().put(PrefKeys.splashHasAd, true);
			mH.post(progressRunnable);
			skipButton.setVisibility(View.VISIBLE);
			adImage.setVisibility(View.VISIBLE);
			adImage.setAspectRatio(SplashAdManager.getInstance().getImageScale());
			adImage.setImageURI(Uri.fromFile(file));
			ViewGroup.LayoutParams params = adImage.getLayoutParams();
			params.width = DeviceUtils.getScreenWidth(this);
			// Height follows the screen width and the image ratio, e.g. width 1080 with ratio 1.5
			// gives 720.
			params.height = (int) (params.width / adImage.getAspectRatio());
			adImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both runnables are removed so the timed jump cannot open the home screen a
					// second time after the ad target opens.
					mH.removeCallbacks(jumpRunnable);
					mH.removeCallbacks(progressRunnable);
					Intent intent = new Intent(BaseSplashActivity.this, HomeActivity.class);
					intent = SplashJumpHelper.putJumpParams(ad.getShow_type(), ad.getShow_param(), intent);
					startActivity(intent);
					ActivityCompat.finishAfterTransition(BaseSplashActivity.this);
				}
			});
		} else {
			hideAdView();
		}
	}

	public static void hideSystemUi(Context context) {
		// API 12 to 18 hides status and navigation bars; 19 and up uses sticky immersive with the
		// navigation bar hidden; 11 and below is left unchanged. The context must be an Activity
		// because of the cast.
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
			((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= 19) {
			((Activity) context).getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
					// hide nav bar
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	protected Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// The ring fills over the same 3000 ms as the jump delay, so the jump fires as the
			// ring completes.
			skipProgress.setProgress(100, 3000);
			mH.postDelayed(jumpRunnable, 3000L);
		}
	};

	protected Runnable jumpRunnable = new Runnable() {
		@Override
		public void run() {
			jumpToHome();
		}
	};

	//跳转到home页
	protected void jumpToHome() {
		// Clearing both callbacks keeps a skip tap from being followed by a second jump from a
		// timer.
		mH.removeCallbacks(jumpRunnable);
		mH.removeCallbacks(progressRunnable);
		// Reusing the launch intent carries its action, data and extras into HomeActivity.
		Intent intent = getIntent();
		intent.setClass(this, HomeActivity.class);
		startActivity(intent);
		ActivityCompat.finishAfterTransition(this);
	}
}
