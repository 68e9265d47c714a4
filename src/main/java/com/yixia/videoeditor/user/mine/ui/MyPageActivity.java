/*
 * Opens a profile page. It reads suid from the RouterBundle extra of the launching intent, then
 * loads one of two fragments into root_container: the own-profile fragment with a show-back flag,
 * or the other-user fragment given that suid.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.Logger;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;

public class MyPageActivity extends BaseTitleBarActivity implements BaseFragment.BackInSingleActivityListener {
    private String userSuid;

    @Override
    protected int getLayoutId() {
        return R.layout.myuser_mypage_activity_layout;
    }

    @Override
    protected void initView() {
        BaseFragment baseFragment = null;
        if (getIntent() != null) {
            // The intent must carry a RouterBundle with a non-null suid, because the comparison
            // below calls equals on it.
            userSuid = getIntent().getBundleExtra("RouterBundle").getString("suid");
        }
        if (userSuid.equals(UserManager.getInstance().getSuid())) {
            Logger.e("MyPageLog", "--------->进入自己的个人页面");
            baseFragment = new MyPageFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("showBack", true);
            baseFragment.setArguments(arguments);
        } else {
            baseFragment = new OtherUserFragment();
            Bundle arguments = new Bundle();
            arguments.putString("suid", userSuid);
            baseFragment.setArguments(arguments);
            Logger.e("MyPageLog", "--------->进入其他人的个人页面");
        }
        if (baseFragment != null) {
            loadRootFragment(R.id.root_container, baseFragment);
        }
    }

    @Override
    public void onBackInSingleActivity() {
        // finishAfterTransition plays the exit transition where the platform supports it, then
        // closes the activity.
        ActivityCompat.finishAfterTransition(this);
    }
}
