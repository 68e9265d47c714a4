/*
 * Runs the user search screen as a standalone activity: it sets the shared search layout, passes
 * its root to a UserSearchPresenter, and turns the presenter's outcomes into activity results. A
 * chosen user comes back as RESULT_OK with the Parcelable under "USER_RESULT", and the cancel
 * button gives RESULT_CANCELED with an empty Intent. The activity keeps no click listener, so each
 * item tap ends the screen with a result.
 */
package com.yixia.videoeditor.user.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseActivity;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.ImmersiveStatusBarManager;

/**
 * 用户搜索页，选中的用户通过 activity result 以 "USER_RESULT" 返回
 */
public class UserSearchActivity extends BaseActivity implements UserSearchView {


    private UserSearchPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before the layout is set, but its initViews has to wait until
        // setContentView so that the root layout can be found.
        presenter = new UserSearchPresenter(this);
        setContentView(R.layout.mpuser_search_main);
        presenter.initViews(findView(R.id.user_search_root_layout));
        initViews();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setUserResult(Parcelable parcelable) {
        Intent intent = new Intent();
        intent.putExtra("USER_RESULT", parcelable);
        // This only sets the result, and close() must follow for the caller to receive it; the
        // item holder calls both in that order.
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void close() {
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release hides the keyboard, drops any pending debounced search and cancels the
        // presenter's network calls.
        presenter.release();
    }

    @Override
    public void cancel() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void setClickListener(UserSearchClickListener listener) {

    }

    @Override
    public UserSearchClickListener getClickListener() {
        // Returning null makes every item tap fall back to setUserResult followed by close.
        return null;
    }


    public void initViews() {
        adjustStatusBar();
        setStatusBarMode(true, 0);
    }


    protected void adjustStatusBar() {
        // The status-bar spacer is optional, and nothing changes without it. When immersive mode
        // is supported, it is sized to DeviceUtils.getNoStatusBarHeight by the full screen width;
        // otherwise it keeps its layout size.
        View statusView = findViewById(R.id.view_status_bar);
        if (statusView == null) return;
        if (isStatusBarShown()) {
            ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
            layoutParams.height = DeviceUtils.getNoStatusBarHeight(this);
            layoutParams.width = DeviceUtils.getScreenWidth(this);
            statusView.setLayoutParams(layoutParams);
        }
    }


    public void setStatusBarMode(boolean isLight, int color) {
        ImmersiveStatusBarManager.getInstance().setStatusBarColor(this, isLight, color);
    }

    public boolean isStatusBarShown() {
        return ImmersiveStatusBarManager.getInstance().isSupported();
    }
}
