/*
 * Polls the global config on a dedicated background looper and reports the device location once at
 * start. start creates the thread and handler and posts the first fetch. After that, each fetch
 * callback posts the next run, so polling continues while the thread lives. refreshTask posts to
 * the static handler, so only start should trigger it.
 */
package com.yixia.base.config;

import android.os.Handler;
import android.os.HandlerThread;

import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.ApiTask;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.map.LocationBean2;
import com.yixia.bridge.location.LocationCallback;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.miaopai.location.MPLocationManager;

/**
 * 定时拉取全局配置, 并上报定位
 */
public class GlobalConfigLoader {

	private static HandlerThread thread;
	private static Handler handler;
	private static Runnable refreshTask = new Runnable() {
		@Override
		public void run() {

			// The cast assumes the factory returns an ApiTask, so that its request builder and
			// callback can be set.
			ApiTask<POGlobal> apiTask = (ApiTask<POGlobal>) ApiFactory.createClient().create(GlobalConfigApi.class).fetchGlobalConfig();
			apiTask.getRequestBuilder().header("appid", "428");
			apiTask.setCallback(new SimpleApiCall<POGlobal>() {
				@Override
				public void onComplete(POGlobal poGlobal) throws Exception {
					poGlobal.setPreference();
					// refresh is in seconds. The default of 600 gives a 600000 ms delay, which
					// matches the failure retry.
					handler.postDelayed(refreshTask, poGlobal.refresh * 1000);
				}

				@Override
				public void onFailed(Throwable e) {
					handler.postDelayed(refreshTask, 600000L);
				}
			});

		}
	};

	public static void start() {

		thread = new HandlerThread("po-global");
		thread.start();
		handler = new Handler(thread.getLooper());
		handler.post(refreshTask);
		MPLocationManager.get().startLocation(new LocationCallback() {

			@Override
			public void onLocated(LocationBean2 bean) {
				double latitude = bean.getLatitude();
				double longitude = bean.getLongitude();
				try {
					// Coordinates are formatted to six decimals with longitude first. Any
					// exception while reporting is swallowed.
					DeliverStatistics.getInstance().location(String.format("%.6f", longitude),
							String.format("%.6f", latitude));
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailed() {

			}
		});
	}
}
