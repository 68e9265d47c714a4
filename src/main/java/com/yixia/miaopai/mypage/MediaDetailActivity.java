/*
 * Hosts FeedDetailFragment for the post id passed as "smid" in the "RouterBundle" extra, and
 * finishes at once when that id is missing or empty. Key presses go to KeyEventManager's listeners
 * before the default handling, and a back from the single root fragment finishes with the exit
 * transition.
 */
package com.yixia.miaopai.mypage;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;

import com.yixia.base.keyevent.KeyEventManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;

public class MediaDetailActivity extends BaseTitleBarActivity implements BaseFragment.BackInSingleActivityListener {


    @Override
    protected int getLayoutId() {
        return R.layout.feed_detail_activity;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getBundleExtra("RouterBundle");
        String smid = null;
        if (bundle != null) {
            smid = bundle.getString("smid", "");
        }
        if (StringUtils.isNotEmpty(smid)) {
            FeedDetailFragment detailFragment = new FeedDetailFragment();
            // Only smid is passed on, so the fragment's position argument is absent and it reads
            // 0.
            Bundle b = new Bundle();
            b.putString("smid", smid);
            detailFragment.setArguments(b);
            loadRootFragment(R.id.mFragmlayout, detailFragment);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        KeyEventManager.getInstance(this).getKeyListeners().dispatchKeyEvent(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackInSingleActivity() {
        ActivityCompat.finishAfterTransition(this);
    }
}
