/*
 * Base activity that logs each lifecycle step, reports resume and pause to MobclickAgent, and
 * feeds app entry and exit to DeliverStatistics. onRestart stamps a start time. onStart resends
 * cached reports and records entry unless this is the splash screen. onStop, once the app is no
 * longer in the foreground, records exit and stores the time under "go_out_app_time". Key events
 * go through mKeyHandler first, and getAct and getAutoCloseHandler expose the activity and mH
 * through PageContext.
 */
package com.yixia.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.yixia.base.manager.AppInfo;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.bridge.page.PageContext;
import com.yixia.component.ActivityKeyHandler;
import com.yixia.deliver.report.CacheResender;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.fragmentmanager.SupportActivity;
import com.yixia.widget.photoview.KeyHandler;

/**
 * Activity基类
 */
@SuppressWarnings("unchecked")
public class BaseActivity extends SupportActivity implements PageContext {
    public static final String TAG = "BaseActivityPush";
    /**
     * Anything posted here is removed in onDestroy, so callbacks posted through
     * getAutoCloseHandler do not run after the activity is destroyed.
     */
    protected Handler mH = new Handler();

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    protected void onDestroy() {
        // A Throwable from super.onDestroy is swallowed, and the finally block still clears mH.
        try {
            super.onDestroy();
        } catch (Throwable t) {

        } finally {
            mH.removeCallbacksAndMessages(null);
            Log.e(TAG, "onDestroy: " + this);
        }
    }

    @Override
    protected void onResume() {
        try {
            // An IllegalArgumentException from super.onResume finishes the activity, and any other
            // Exception is dropped. The analytics call below runs in both cases.
            super.onResume();
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException) {
                finish();
            }
        }
        MobclickAgent.onResume(this);
        Log.e(TAG, "onResume: " + this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mKeyHandler.attach(this);
        MobclickAgent.onPause(this);
        Log.e(TAG, "onPause: " + this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: " + this);
        new CacheResender().resendCached();
        // The splash activity is skipped by a substring match on its class name, so renaming or
        // moving that class changes this check.
        if (!getClass().getName().contains("com.yixia.videoeditor.home.ui.SplashActivity")) {
            DeliverStatistics.getInstance().enterApp(getBaseContext());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "onStop: " + this);
        AppInfo.reset();
        if (!AppInfo.isAppForeground(getBaseContext())) {
            DeliverStatistics.getInstance().onAppStop(getBaseContext());
            goOutTime();
        }
    }

    private void goOutTime() {
        ConfigHelper.remove("go_out_app_time");
        ConfigHelper.putLong("go_out_app_time", System.currentTimeMillis());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart: " + this);
        // Android calls onRestart before onStart, so this start time and type are set before
        // onStart reports entry.
        DeliverStatistics.getInstance().setEnterAppStartAt(System.currentTimeMillis());
        DeliverStatistics.getInstance().setEnterAppStartType(2);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: " + this);
    }

    /**
     * This field is public and can be reassigned. onKeyDown, onKeyUp and onKeyLongPress all go
     * through whatever handler is set here, and onPause attaches it to this activity.
     */
    public ActivityKeyHandler mKeyHandler = new KeyHandler();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the handler consumes the event, super.onKeyDown does not run.
        if (mKeyHandler.onKeyDown(this, keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Unlike onKeyDown, the handler's result is ignored here and super always runs.
        mKeyHandler.onKeyUp(this, keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        mKeyHandler.onKeyLongPress(this, keyCode, event);
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "onNewIntent: " + this);
    }

    @Override
    public Activity getAct() {
        return this;
    }

    @Override
    public Handler getAutoCloseHandler() {
        return mH;
    }
}
