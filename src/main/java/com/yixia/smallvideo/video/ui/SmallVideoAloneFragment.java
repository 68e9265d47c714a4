/*
 * Shows one passed video in the shared small-video list with refreshing and paging turned off.
 * onViewCreated registers with ListenerRegistry and seeds the list from the data argument, marking
 * load-more as ended, while loadPage does nothing. Visibility drives playback: it resumes when
 * shown, and when hidden it pauses on a non-wifi connection or when the next-play or stop flag is
 * set. Any registry event closes the host activity, and the listener is removed in onDestroyView.
 */
package com.yixia.smallvideo.video.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.smallvideo.video.api.VideoApi;
import com.yixia.utils.ListenerRegistry;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;
import com.yixia.videoeditor.player.player.PlayerManager;

public class SmallVideoAloneFragment extends SmallVideoBaseFragment implements ListenerRegistry.Listener {

    private VideoApi service;

    private FeedBean feedBean;

    private String smid = "";

    public boolean reward = false;

    public boolean nextPlay = false;

    public boolean stopVideo = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListenerRegistry.getInstance().addListener(this);

        service = ApiFactory.createClient().create(VideoApi.class);
        wrapperAdapter.setDiffCallBack(new SimpleDiffCallBack());
        refreshLayout.setRefreshEnabled(false);

        loadArguments();
    }

    @Override
    boolean usesAutoScroll() {
        return true;
    }

    public void loadArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            Object object = bundle.get("data");
            // The feed is added only when data is a FeedBean and dataList exists; its smid is
            // kept.
            if (object instanceof FeedBean && dataList != null) {
                feedBean = (FeedBean) object;
                smid = feedBean.getSmid();
                dataList.add(feedBean);
                wrapperAdapter.notifyChange(dataList);
                // Load-more is ended right after the single item is shown.
                wrapperAdapter.loadMoreEnd(false, false);
            }
            stopVideo = bundle.getBoolean("isStopVideo", false);
            reward = bundle.getBoolean("reward", false);
            nextPlay = bundle.getBoolean("isNextPlay", false);
        }
    }

    @Override
    public void loadPage(int page) {}

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        resumePlayer();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // An available network without wifi means mobile data, so playback pauses; on wifi it
        // keeps playing unless a flag below is set.
        if (NetworkUtils.isNetworkAvailable(getContext()) && !NetworkUtils.isWifiAvailable(getContext())) {
            PlayerManager.getInstance().pause();
        }
        if (nextPlay || stopVideo) {
            PlayerManager.getInstance().pause();
        }
    }

    @Override
    public void onEvent(int position, String smid, boolean deleted) {
        // Any event, whatever its position, smid or deleted values, finishes the host activity.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListenerRegistry.getInstance().removeListener(this);
    }
}
