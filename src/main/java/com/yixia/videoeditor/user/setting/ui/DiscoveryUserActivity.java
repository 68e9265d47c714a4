/*
 * Hosts DiscoveryUserFragment full screen. It reads an int "type" from the "RouterBundle" intent
 * extra, using 0 when the bundle or key is absent, and passes it on as the fragment's "type"
 * argument. Key presses go to the KeyEventManager listeners before default handling, and leaving
 * the single fragment finishes the activity with its exit transition.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.yixia.base.keyevent.KeyEventManager;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.ui.BaseFragment;
import com.yixia.mpuser.R;

/**
 * 发现更多用户
 */
public class DiscoveryUserActivity extends BaseActivity implements BaseFragment.BackInSingleActivityListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.discovery_user_activity);
        //传过来的type
        int type = 0;
        Bundle routerBundle = getIntent().getBundleExtra("RouterBundle");
        if (routerBundle != null) {
            type = routerBundle.getInt("type", 0);
        }
        DiscoveryUserFragment fragment = new DiscoveryUserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        loadRootFragment(R.id.discovery_user_fragmlayout, fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Listeners are dispatched first and their result is ignored. The return value always
        // comes from the default handling.
        KeyEventManager.getInstance(this).getKeyListeners().dispatchKeyEvent(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackInSingleActivity() {
        ActivityCompat.finishAfterTransition(DiscoveryUserActivity.this);
    }
}
