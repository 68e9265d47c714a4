/*
 * Opens the topic screen for the topic id stored by bind when tapped.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;

public class TopicClickListener implements View.OnClickListener {
    private BaseFragment host;
    private String topicId;
    private Context context;

    public void bind(BaseFragment host, String topicId, Context context) {
        this.host = host;
        this.topicId = topicId;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        openTopic(context, topicId, host);
    }

    private static void openTopic(Context context, String topicId, BaseFragment host) {
        // The router returns a fragment and a bundle. The id goes into that bundle under stid,
        // which becomes the fragment's arguments before the host starts it. The fragment must also
        // be a FragmentHolder, or the cast throws.
        RouterCall call = new YxRouter().createRouterService(context, TopicFragmentRouter.class).startTopicFragment();
        Fragment fragment = call.getV4Fragment();
        Bundle bundle = call.getBundleData();
        bundle.putString("stid", topicId);
        fragment.setArguments(bundle);
        host.start((FragmentHolder) fragment);
    }
}
