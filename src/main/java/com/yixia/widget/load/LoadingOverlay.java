/*
 * Covers a parent ViewGroup with a full-size overlay that shows a shimmer placeholder or one of
 * three message views: load failed, network error or empty page. The constructor either builds and
 * attaches the overlay or adopts the one already on the parent that is tagged with this class
 * name, reusing its container, shimmer and message views. The show, empty and hide methods post
 * visibility changes through runOnUiThread, start or stop the shimmer, and leave at most one
 * message view visible. Retry taps on the failure and network views go to the RetryListener of the
 * instance that built those views.
 */
package com.yixia.widget.load;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yixia.base.ConfigHelper;
import com.yixia.video.videoeditor.uilibs.R;

public class LoadingOverlay {
	/**
	 * Class name used as the tag on the container; finding it on the parent tells a new instance
	 * to adopt the existing views.
	 */
	private static final String TAG = LoadingOverlay.class.getName();
	private ShimmerFrameLayout shimmerView;
	private LoadStateView loadFailView;
	private LoadStateView emptyView;
	private LoadStateView networkErrorView;

	private Activity activity;

	private ViewGroup parent;
	private RetryListener retryListener;

	private RelativeLayout container;

	public LoadingOverlay(Activity activity, ViewGroup parent) {
		super();
		this.activity = activity;
		this.parent = parent;
		initViews();
	}

	private void initViews() {
		// Builds views only when the parent holds no view tagged with TAG; otherwise this instance
		// reuses the views of the existing overlay.
		if (this.parent.findViewWithTag(TAG) == null) {
			// Inflated with a null root, so the MATCH_PARENT params below, not the layout's root
			// params, decide its size in the parent.
			container = (RelativeLayout) LayoutInflater.from(this.activity).inflate(R.layout.comm_loading_view, null);
			shimmerView = (ShimmerFrameLayout) container.findViewById(R.id.shimmerview);
			// When ConfigHelper.isSchool() returns true, the shimmer is retuned to dropoff 0.25,
			// duration 2000 and intensity 0.5; otherwise it keeps the values the inflated layout
			// gives it.
			if (ConfigHelper.isSchool()) {
				shimmerView.setDropoff(0.25f);
				shimmerView.setDuration(2000);
				shimmerView.setIntensity(0.5f);
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			this.parent.addView(container, lp);
			this.loadFailView = new SimpleLoadFailView(this.activity);
			this.networkErrorView = new SimpleLoadFailView(this.activity);
			this.emptyView = new SimpleLoadFailView(this.activity);

			this.networkErrorView.setTitle("网络开小差了");
			this.networkErrorView.setSubTitle("当前信号较弱，请查看网络状态。");
			this.networkErrorView.setDesc("点击重试");
			this.networkErrorView.setIcon(R.drawable.icon_new_invalid);
			// Captures this instance's retryListener field; an instance that later adopts these
			// views sets only its own field, which these listeners never read.
			this.networkErrorView.setDescOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (retryListener != null) {
						retryListener.onRetry();
					}
				}
			});

			this.loadFailView.setIcon(R.drawable.icon_default_load_failed);
			this.loadFailView.setShowSubTitle(true);
			this.loadFailView.setTitle("数据加载失败");
			this.loadFailView.setShowProgress(false);
			this.loadFailView.setSubTitle("正在努力加载");
			this.loadFailView.setShowDesc(true);
			this.loadFailView.setDesc("点击重试");
			this.loadFailView.setDescOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (retryListener != null) {
						retryListener.onRetry();
					}
				}
			});

			this.emptyView.setShowSubTitle(false);
			this.emptyView.setEmptyMode(true);
			this.emptyView.setTitle("此页面还没有内容");
			this.emptyView.setShowProgress(false);
			this.emptyView.setShowDesc(false);

			// Appended last and in this order; the adopting branch finds the three views by
			// counting back from the end of the child list.
			this.container.addView((View)this.loadFailView, lp);
			this.container.addView((View)this.networkErrorView, lp);
			this.container.addView((View)this.emptyView, lp);

			((View)this.loadFailView).setVisibility(View.GONE);
			((View)this.networkErrorView).setVisibility(View.GONE);
			((View)this.emptyView).setVisibility(View.GONE);
			container.setTag(TAG);
			// Swallow clicks so they don't reach the views underneath the overlay.
			container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} else {
			// The state views were added last, in the order load fail, network error, empty.
			container = (RelativeLayout) this.parent.findViewWithTag(TAG);
			shimmerView = (ShimmerFrameLayout) container.findViewById(R.id.shimmerview);
			// For example, with one inflated child the count is 4, which gives indices 1, 2 and 3
			// for load fail, network error and empty.
			int count = container.getChildCount();
			this.loadFailView = (LoadStateView) container.getChildAt(count - 3);
			this.networkErrorView = (LoadStateView) container.getChildAt(count - 2);
			this.emptyView = (LoadStateView) container.getChildAt(count - 1);
		}
	}

	public void setRetryListener(RetryListener retryListener) {
		this.retryListener = retryListener;
	}

	/**
	 * Exposes the empty view so callers can change its texts or icon after construction.
	 */
	public LoadStateView getEmptyView() {
		return this.emptyView;
	}

	public LoadStateView getNetworkErrorView() {
		return networkErrorView;
	}

	/**
	 * Shows the container, runs the shimmer and hides every message view; startShimmerAnimation is
	 * called again on each call.
	 */
	public void showLoading() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				container.setVisibility(View.VISIBLE);
				shimmerView.setVisibility(View.VISIBLE);
				shimmerView.startShimmerAnimation();
				((View)loadFailView).setVisibility(View.GONE);
				((View)networkErrorView).setVisibility(View.GONE);
				((View)emptyView).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Hides the whole overlay, including every message view, and stops the shimmer.
	 */
	public void hideLoading() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				shimmerView.setVisibility(View.GONE);
				shimmerView.stopShimmerAnimation();
				container.setVisibility(View.GONE);
				((View)loadFailView).setVisibility(View.GONE);
				((View)networkErrorView).setVisibility(View.GONE);
				((View)emptyView).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Swaps the shimmer for the load-failed view; the container stays visible, so it still
	 * swallows clicks to the views beneath.
	 */
	public void showLoadFailed() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				shimmerView.setVisibility(View.GONE);
				shimmerView.stopShimmerAnimation();
				container.setVisibility(View.VISIBLE);
				((View)loadFailView).setVisibility(View.VISIBLE);
				((View)networkErrorView).setVisibility(View.GONE);
				((View)emptyView).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows only the empty view, which has its subtitle, desc and progress turned off and so
	 * offers no retry text.
	 */
	public void showEmpty() {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				shimmerView.setVisibility(View.GONE);
				shimmerView.stopShimmerAnimation();
				container.setVisibility(View.VISIBLE);
				((View)loadFailView).setVisibility(View.GONE);
				((View)networkErrorView).setVisibility(View.GONE);
				((View)emptyView).setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Shows only the network-error view, whose retry text calls the RetryListener.
	 */
	public void showNetworkError() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				shimmerView.setVisibility(View.GONE);
				shimmerView.stopShimmerAnimation();
				container.setVisibility(View.VISIBLE);
				((View)loadFailView).setVisibility(View.GONE);
				((View)networkErrorView).setVisibility(View.VISIBLE);
				((View)emptyView).setVisibility(View.GONE);
			}
		});
	}

	public void setClickable(boolean clickable) {
	}

	/**
	 * Checks only the empty view's own visibility: true after showEmpty until any other show or
	 * hide call sets it to GONE, and false when emptyView is null.
	 */
	public boolean isEmptyViewShowing() {
		if (this.emptyView != null) {
			return ((View)emptyView).getVisibility() == View.VISIBLE;
		}
		return false;
	}

	/**
	 * Callback for the retry text on the failure and network-error views.
	 */
	public interface RetryListener {
		public abstract void onRetry();
	}
}
