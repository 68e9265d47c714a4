/*
 * Shows one web fragment built from the "RouterBundle" intent extra: "fragmentClsName" picks the
 * fragment class, or a plain WebFragment when it is empty, and the whole bundle becomes its
 * arguments. A missing bundle, a failed creation or a back press from the fragment closes the
 * activity.
 */
package com.yixia.web;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;

public class MpWebViewActivity extends BaseTitleBarActivity implements BaseFragment.BackInSingleActivityListener {
	@Override
	protected int getLayoutId() {
		return R.layout.mpweb_fragment_container;
	}

	@Override
	protected void initView() {
		Bundle bundle = getIntent().getBundleExtra("RouterBundle");
		if (bundle != null) {
			String fClsName = bundle.getString("fragmentClsName", "");
			if (StringUtils.isNotEmpty(fClsName)) {
				try {
					// The named class needs a public no-argument constructor and must be
					// WebFragment or a subclass; otherwise the catch below finishes the activity.
					WebFragment fragment = (WebFragment) Class.forName(fClsName).newInstance();
					fragment.setArguments(bundle);
					loadRootFragment(R.id.mpuser_fragment_container_root, fragment);
				} catch (Throwable e) {
					e.printStackTrace();
					ActivityCompat.finishAfterTransition(MpWebViewActivity.this);
				}
			} else {
				WebFragment fragment = new WebFragment();
				fragment.setArguments(bundle);
				loadRootFragment(R.id.mpuser_fragment_container_root, fragment);
			}
		} else {
			ActivityCompat.finishAfterTransition(MpWebViewActivity.this);
		}
	}

	@Override
	public void onBackInSingleActivity() {
		ActivityCompat.finishAfterTransition(MpWebViewActivity.this);
	}

	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		Configuration configuration = resources.getConfiguration();
		// On each call, sets fontScale to 1 on the configuration that getConfiguration returns,
		// before the resources are handed back.
		configuration.fontScale = 1f; // 1 表示默认大小
		resources.updateConfiguration(null, null);
		return resources;
	}

}
