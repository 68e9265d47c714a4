/*
 * Sets its own content layout and loads a ChatConversationListFragment as the root fragment of
 * `mFramlayout`. When a fragment reports back navigation inside this single activity, it finishes
 * through ActivityCompat.finishAfterTransition, which allows an exit transition to run.
 */
package com.yixia.videoeditor.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.yixia.base.ui.BaseActivity;
import com.yixia.base.ui.BaseFragment;
import com.yixia.mpchat.R;

/**
 * Hosts ChatConversationListFragment as its only root fragment.
 */
public class ConversationListActivity extends BaseActivity implements BaseFragment.BackInSingleActivityListener {

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mpchat_activity_conversationlist);

		ChatConversationListFragment fragment = new ChatConversationListFragment();
		loadRootFragment(R.id.mFramlayout, fragment);
	}


	@Override public void onBackInSingleActivity() {
		ActivityCompat.finishAfterTransition(this);
	}
}
