/*
 * Shows a GuessFeedFragment under a status-bar placeholder view and plays a reward video on some
 * resumes. onCreate builds the fragment, hands it the intent's "bundle" extra when there is one,
 * and loads it into back_fragmlayout. It then sizes the placeholder and applies the immersive
 * status-bar style. onResume shares the "ad_discover_count" counter with DiscoveryFeedFragment, so
 * resumes of both screens count toward the same reward video. setStatusBarDark and
 * setStatusBarLight only act after adjustStatusBarHeight has found the placeholder.
 */
package com.yixia.miaopai.faxian.ui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.ad.AdManager;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.keyevent.KeyEventManager;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.ui.ImmersiveStatusBarManager;

/**
 * Hosts a GuessFeedFragment and gives it the "bundle" extra from the launching intent as its
 * arguments.
 */
public class BackFindActivity extends BaseActivity {
        /**
         * Status-bar placeholder from the layout; stays null until adjustStatusBarHeight runs, and
         * stays null if the layout has no view_status_bar.
         */
        View statusBarView;

        @Override
        protected void onCreate(@Nullable final Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.back_find_activity);
                Intent intent = getIntent();
                Bundle bundle = intent.getBundleExtra("bundle");
                GuessFeedFragment fragment = new GuessFeedFragment();

                FeedBean feedItem = bundle != null ? (FeedBean) bundle.getSerializable("feeditem") : null;
                // Arguments are set only when the intent carries a "bundle" extra; otherwise the
                // fragment starts with no arguments.
                if (fragment != null && intent != null && intent.getBundleExtra("bundle") != null) {
                        fragment.setArguments(bundle);
                }

                loadRootFragment(R.id.back_fragmlayout, fragment);
                setupStatusBar();
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Counter read with default 0: at 3 or more a reward video is loaded and shown and
                // the counter is reset to 0, otherwise it is incremented. Starting from 0, three
                // resumes store 1, 2 and 3, and the fourth resume shows the video.
                int adCount = ConfigHelper.getInt("ad_discover_count", 0);
                if (adCount >= 3) {
                        AdManager.getInstance().loadRewardVideo();
                        AdManager.getInstance().showRewardVideo(this, null);
                        ConfigHelper.putInt("ad_discover_count", 0);
                } else {
                        ++adCount;
                        ConfigHelper.putInt("ad_discover_count", adCount);
                }
        }

        @Override
        public boolean onKeyDown(final int keyCode, final KeyEvent event) {
                // Every key goes to the KeyEventManager listeners first; their result is not used,
                // and the superclass alone decides the return value.
                KeyEventManager.getInstance(this).getKeyListeners().dispatchKeyEvent(keyCode, event);
                return super.onKeyDown(keyCode, event);
        }

        @Override
        public void finish() {
                super.finish();
                // Runs after super.finish so the closing uses mpui_translate_dialog_out for this
                // activity and no animation (0) for the one being revealed.
                overridePendingTransition(0, R.anim.mpui_translate_dialog_out);
        }

        /**
         * 设置状态栏样式
         */
        public void setupStatusBar() {
                adjustStatusBarHeight();
                applyStatusBarState(true, 0);
        }

        protected void adjustStatusBarHeight() {
                statusBarView = (View) findViewById(R.id.view_status_bar);
                if (statusBarView != null) {
                        // The placeholder is resized only when ImmersiveStatusBarManager reports
                        // support; otherwise it keeps its layout size.
                        if (isStatusBarAdjustable()) {
                                final ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
                                layoutParams.height = DeviceUtils.getNoStatusBarHeight(this);
                                layoutParams.width = DeviceUtils.getScreenWidth(this);
                                statusBarView.setLayoutParams(layoutParams);
                        }
                }
        }

        public void setStatusBarDark() {
                // Does nothing before the placeholder is found; any exception from the color
                // lookup is caught and ignored.
                try {
                        if (null != statusBarView) {
                                statusBarView.setBackgroundColor(this.getResources().getColor(R.color.color_242424));
                        }
                } catch (Exception ex) {
                }
        }

        public void setStatusBarLight() {
                // Same guard and silent catch as setStatusBarDark, with white as the color.
                try {
                        if (null != statusBarView) {
                                statusBarView.setBackgroundColor(this.getResources().getColor(android.R.color.white));
                        }
                } catch (Exception ex) {
                }
        }

        /**
         * 应用沉浸式 状态栏样式
         */
        public void applyStatusBarState(final boolean isDarkMode, final int color) {
                ImmersiveStatusBarManager.getInstance().setStatusBarColor(this, isDarkMode, color);
        }

        /**
         * 沉浸式 状态栏样式 Can use 判断
         */
        public boolean isStatusBarAdjustable() {
                return ImmersiveStatusBarManager.getInstance().isSupported();
        }
}
