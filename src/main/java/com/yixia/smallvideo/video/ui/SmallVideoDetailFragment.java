/*
 * Shows the passed video first and then appends one batch of related videos below it.
 * loadArguments seeds the list from the data argument, reads the flags and then calls loadPage(1),
 * which requests getRelevantFeeds using smid and the base class's pageSize and pageIndex.
 * handleFeeds stamps each result with the batch impression id, appends it, refreshes the adapter
 * on the first page and then clears hasMore, so no second batch is fetched. Playback resumes when
 * the fragment becomes visible and pauses whenever it is hidden.
 */
package com.yixia.smallvideo.video.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.discovery.DiscoveryFeedBean;
import com.yixia.smallvideo.video.api.VideoApi;
import com.yixia.utils.ListenerRegistry;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;
import com.yixia.videoeditor.player.player.PlayerManager;

public class SmallVideoDetailFragment extends SmallVideoBaseFragment implements ListenerRegistry.Listener {

    private VideoApi service;

    private ApiCall2<DiscoveryFeedBean> request;

    private FeedBean feedBean;

    private String smid = "";

    public boolean reward = false;

    /**
     * Defaults to true here and when the isStopVideo argument is absent.
     */
    private boolean stopVideo = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListenerRegistry.getInstance().addListener(this);

        service = ApiFactory.createClient().create(VideoApi.class);
        wrapperAdapter.setDiffCallBack(new SimpleDiffCallBack());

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
            if (object instanceof FeedBean && dataList != null) {
                feedBean = (FeedBean) object;
                smid = feedBean.getSmid();
                dataList.add(feedBean);
                wrapperAdapter.notifyChangeWithLoadMoreEnd(dataList);
            }
            stopVideo = bundle.getBoolean("isStopVideo", true);
            reward = bundle.getBoolean("reward", false);
        }
        // Runs even when no feed argument arrived, in which case smid is still empty in the
        // request.
        loadPage(1);
    }

    @Override
    public void loadPage(final int page) {

        if (request != null) request.cancel();

        // The request uses the pageIndex field, not the page parameter, which is only passed on to
        // onLoadComplete.
        request = service.getRelevantFeeds(smid, pageSize, pageIndex);
        request.enqueue(new SimpleApiCall<DiscoveryFeedBean>() {
            @Override
            public void onStart() {
                updateEmptyState(pageIndex);
            }

            @Override
            public void onComplete(DiscoveryFeedBean o) throws Exception {
                handleFeeds(o);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                onLoadError(e);
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onCancel() {

            }

            private void handleFeeds(DiscoveryFeedBean result) throws Exception {

                // A null or empty result adds nothing and leaves pageIndex unchanged.
                if (result != null && result.list != null && result.list.size() > 0) {
                    for (FeedBean bean : result.list) {
                        bean.setImpression_id(result.impression_id);
                    }

                    dataList.addAll(result.list);

                    // Example: one seeded item plus five results gives six items; with pageIndex 1
                    // the adapter is refreshed, the user event is posted for position 0, and
                    // pageIndex becomes 2.
                    if(pageIndex == 1){
                        wrapperAdapter.notifyChange(dataList);
                        postUserEvent(0);
                    }

                    pageIndex++;
                }

                // hasMore is cleared whether or not results arrived, so related feeds load at most
                // once through load-more.
                hasMore = false;
                onLoadComplete(pageIndex, page);
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        resumePlayer();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pauses on every hide, without the network and flag checks of SmallVideoAloneFragment.
        PlayerManager.getInstance().pause();
    }

    @Override
    public void onEvent(int position, String smid, boolean deleted) {
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListenerRegistry.getInstance().removeListener(this);
        // Cancels the related-feeds request along with unregistering from the registry.
        if (request != null) request.cancel();
    }
}
