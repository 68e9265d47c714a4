/*
 * Covers a parent ViewGroup with a full-size overlay that shows either a spinning loading icon or
 * a failure or network-error message. The constructor inflates the overlay, wires its views and
 * adds it to the parent. After that, the show and hide methods switch the visibility of the icon,
 * the container and the message views. Each of these methods posts its work through runOnUiThread,
 * so callers may use any thread.
 */
package com.yixia.widget.load;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.video.videoeditor.uilibs.R;

public class BlankLoadingOverlay {
	/**
	 * Class name used as the tag on this overlay's container, so a later instance on the same
	 * parent can detect the existing overlay.
	 */
	private static final String TAG = BlankLoadingOverlay.class.getName();
	private ImageView loadingIcon;
	private LoadStateView loadFailView;
	private LoadStateView emptyView;
	private LoadStateView networkErrorView;

	private Activity activity;

	private ViewGroup parent;
	private RetryListener retryListener;

	private RelativeLayout container;

	/**
	 * Spins loadingIcon from 0 to 359 degrees every 1000 ms and restarts at 0 indefinitely; it is
	 * cancelled when an error state is shown or loading is hidden.
	 */
	private ObjectAnimator rotaAnim;

	public BlankLoadingOverlay(Activity activity, ViewGroup parent) {
		super();
		this.activity = activity;
		this.parent = parent;
		initViews();
	}

	private void initViews() {
		// Builds the overlay only when no tagged container is already in the parent; otherwise
		// container and the other view fields stay null, and each show or hide call on this
		// instance returns without doing anything.
		if (this.parent.findViewWithTag(TAG) == null) {
			// Inflated with a null root, so the layout's own root params are not applied; the
			// MATCH_PARENT params below set its size in the parent.
			container = (RelativeLayout) LayoutInflater.from(this.activity).inflate(R.layout.comm_blank_loading_view,
					null);
			loadingIcon = (ImageView) container.findViewById(R.id.iv_loading);

			rotaAnim = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0, 359);
			rotaAnim.setDuration(1000);
			rotaAnim.setRepeatCount(ObjectAnimator.INFINITE);
			rotaAnim.setRepeatMode(ObjectAnimator.RESTART);
			// Starts at construction and repeats until the icon is hidden; showLoading starts it
			// again.
			rotaAnim.start();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			this.parent.addView(container, lp);
			// All three message views are SimpleLoadFailView instances on a black background; they
			// differ in the texts, icons, colours and flags set below.
			this.loadFailView = new SimpleLoadFailView(this.activity);
			this.networkErrorView = new SimpleLoadFailView(this.activity);
			this.emptyView = new SimpleLoadFailView(this.activity);

			((SimpleLoadFailView)this.loadFailView).setBackground(Color.BLACK);
			((SimpleLoadFailView)this.networkErrorView).setBackground(Color.BLACK);
			((SimpleLoadFailView)this.emptyView).setBackground(Color.BLACK);

			this.networkErrorView.setTitle("网络开小差了");
			((SimpleLoadFailView)this.networkErrorView).setTitleColor(Color.WHITE);
			this.networkErrorView.setSubTitle("当前信号较弱，请查看网络状态。");
			this.networkErrorView.setDesc("点击重试");
			this.networkErrorView.setIcon(R.drawable.icon_new_invalid_white);
			// Reads retryListener at tap time, so a listener set after construction is still used;
			// a tap with no listener set does nothing.
			this.networkErrorView.setDescOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (retryListener != null) {
						retryListener.onRetry();
					}
				}
			});

			this.loadFailView.setIcon(R.drawable.icon_default_load_failed_white);
			((SimpleLoadFailView)this.loadFailView).setTitleColor(Color.WHITE);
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

			// Added after the inflated children, so they draw above the loading icon and fill the
			// container.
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
		}
	}

	public void setRetryListener(RetryListener retryListener) {
		this.retryListener = retryListener;
	}


	/**
	 * Shows the container with the spinning icon and hides every message view; the isStarted check
	 * avoids resetting a running spin to 0 and restarts it after a cancel.
	 */
	public void showLoading() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Null when a tagged overlay already existed at construction time.
				if (container == null) return;
				if (!rotaAnim.isStarted()) rotaAnim.start();
				container.setVisibility(View.VISIBLE);
				loadingIcon.setVisibility(View.VISIBLE);
				((View)loadFailView).setVisibility(View.GONE);
				((View)networkErrorView).setVisibility(View.GONE);
				((View)emptyView).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Hides the whole overlay and cancels the spin, so the icon does not keep animating while it
	 * is off screen.
	 */
	public void hideLoading() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (container == null) return;
				// The icon is hidden and its rotation is stopped.
				rotaAnim.cancel();
				loadingIcon.setVisibility(View.GONE);
				container.setVisibility(View.GONE);
				((View)loadFailView).setVisibility(View.GONE);
				((View)networkErrorView).setVisibility(View.GONE);
				((View)emptyView).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Cancels the spin and shows only the load-failed view, whose retry text forwards taps to the
	 * RetryListener.
	 */
	public void showLoadFailed() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (container == null) return;
				rotaAnim.cancel();

				loadingIcon.setVisibility(View.GONE);
				container.setVisibility(View.VISIBLE);
				((View)loadFailView).setVisibility(View.VISIBLE);
				((View)networkErrorView).setVisibility(View.GONE);
				((View)emptyView).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Same as showLoadFailed, but shows the network-error view instead.
	 */
	public void showNetworkError() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (container == null) return;
				rotaAnim.cancel();
				loadingIcon.setVisibility(View.GONE);
				container.setVisibility(View.VISIBLE);
				((View)loadFailView).setVisibility(View.GONE);
				((View)networkErrorView).setVisibility(View.VISIBLE);
				((View)emptyView).setVisibility(View.GONE);
			}
		});
	}

	public interface RetryListener {
		public abstract void onRetry();
	}
}
