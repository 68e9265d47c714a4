/*
 * A feed detail screen with a title bar and a back button that shows one feed item. When its
 * arguments carry a serialized FeedBean under "feedbean", that item is shown at once; otherwise a
 * non-empty "smid" argument starts a network fetch whose result is shown the same way. Both paths
 * wrap the single item in a list, pass it to prependItems and then call refreshAdapter, both
 * inherited from BaseFeedFragment. loadMore and the scroll and touch hooks do nothing.
 */
package com.yixia.feed.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.mpfeed.R;
import com.yixia.videoeditor.home.ui.BaseFeedFragment;

import java.util.ArrayList;
import java.util.List;

public class FeedTitleFragment extends BaseFeedFragment {

    private ImageView backButton;
    private ApiClient httpClient;
    private FeedApi feedApi;

    @Override
    public void onViewReady(View rootView, @Nullable Bundle savedInstanceState) {
        backButton = (ImageView) rootView.findViewById(R.id.mp_feed_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        // The client and API proxy are created here, so loadFeedBySmid must not run before
        // onViewReady or feedApi is still null.
        httpClient = ApiFactory.createClient();
        feedApi = httpClient.create(FeedApi.class);

        // The bean takes priority: the smid branch is reached only when no FeedBean is stored
        // under "feedbean".
        if (getActivity() != null && getArguments() != null && getArguments().getSerializable("feedbean") != null
                && getArguments().getSerializable("feedbean") instanceof FeedBean) {
            FeedBean feedBean = null;
            Bundle bundle = getArguments();
            // Re-checks the bundle and type before casting, although the outer condition already
            // ensured both.
            if (bundle != null && (bundle.getSerializable("feedbean") instanceof FeedBean)) {
                feedBean = (FeedBean) bundle.getSerializable("feedbean");
            }
            if (feedBean != null) {
                List<FeedBean> data = new ArrayList<>();
                data.add(feedBean);
                // The single item is wrapped in a new list because prependItems takes a list;
                // refreshAdapter follows so the list is redrawn.
                prependItems(data);
                refreshAdapter();
            }
        } else if (getActivity() != null && getArguments() != null && StringUtils.isNotEmpty(getArguments().getString("smid"))) {
            loadFeedBySmid(getArguments().getString("smid"));
        }

    }

    public void loadFeedBySmid(String smid) {
        // The request runs asynchronously; only onComplete acts, while failure, cancellation and a
        // null response leave the list unchanged.
        feedApi.requestMediaInfo(smid).enqueue(new ApiCallback<FeedBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(FeedBean responseBean) throws Exception {
                handleFeed(responseBean);
            }

            // Same add-and-refresh steps as the "feedbean" path in onViewReady, applied to the
            // fetched bean.
            public void handleFeed(FeedBean feedBean) throws Exception {
                if (feedBean != null) {
                    List<FeedBean> data = new ArrayList<>();
                    data.add(feedBean);
                    prependItems(data);
                    refreshAdapter();
                }
            }

            @Override
            public void onFailed(Throwable th) {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onDispatchTouch() {

    }

    @Override
    public int titleBarId() {
        return R.layout.mp_feedonly_title_layout;
    }

    @Override
    public void refreshData() {
        // A refresh does not reload the item; it only calls loadMoreEnd(false) on the wrapper
        // adapter.
        wrapperAdapter.loadMoreEnd(false);
    }

    @Override
    public void onScrollOffset(int dx, int dy) {

    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onRootTouch() {

    }


}
