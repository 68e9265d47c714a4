/*
 * Pages through the accounts that targetSuid follows into the inherited items list. loadData
 * cancels the previous call and fetches the current page with api.getFollowing. The callback
 * merges the rows, sets the load-more footer, advances page and refreshes the empty state. The
 * loading overlay is created and shown in onViewCreated, and no onStart hook shows it again for
 * later requests.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.bean.my.PoFansBean;
import com.yixia.bridge.permission.DiscoveryRouter;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.mpuser.R;
import com.yixia.router.router.YxRouter;
import com.yixia.widget.load.LoadingOverlay;

import java.util.List;

public class FollowUserFragment extends BaseRelationListFragment {
    private RelativeLayout containerView;
    private View emptyView;
    private LoadingOverlay loadingHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mpuser_mypage_follow_layout, container, false);
        return rootView;
    }

    @Override
    protected void bindEmptyState() {
        // The layout must contain follow_nodata and its find-people button, because both lookups
        // are used without a null check.
        emptyView = findView(rootView, R.id.follow_nodata);
        emptyView.findViewById(R.id.mpuser_follow_nodata_find_people).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The router builds the discovery page, which receives type 0 as an argument. It
                // is started on the parent fragment, so the parent must be a BaseFragment and the
                // router result a FragmentHolder, or the casts throw.
                Fragment fragment = new YxRouter().createRouterService(getActivity(), DiscoveryRouter.class).openDiscoveryUser().getV4Fragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                fragment.setArguments(bundle);
                ((BaseFragment) getParentFragment()).start((FragmentHolder) fragment);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        containerView = (RelativeLayout) findView(rootView, R.id.fragmetn_mypage_follow_container);
        // The overlay is built and shown before super.onViewCreated runs, so it already exists for
        // anything that call triggers.
        loadingHelper = new LoadingOverlay(_mActivity, containerView);
        loadingHelper.showLoading();
        loadingHelper.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                // Retry reruns loadData with the unchanged page value, because page only advances
                // on success.
                loadData();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void loadData() {
        if (listCall != null) {
            listCall.cancel();
        }
        listCall = api.getFollowing(targetSuid, pageSize, page);
        listCall.enqueue(new SimpleApiCall() {
            @Override
            public void onComplete(Object data) throws Exception {
                onDataLoaded((PoFansBean) data);
            }

            public void onDataLoaded(PoFansBean apiModel) throws Exception {
                // loadingHelper is used without a check here, which holds once onViewCreated has
                // run.
                loadingHelper.hideLoading();
                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                }
                if (page == 1) {
                    items.clear();
                }
                List<CommonUserBean> list = apiModel.getList();
                items.addAll(list);
                // Example: a first page of 20 turns load-more on; a following page of 3 appends to
                // give 23 rows and turns it off. The check uses the literal 20, not pageSize.
                if (items.size() > 0 && list.size() > 0) {
                    adapter.notifyChange(items);
                    if (list.size() >= 20) {
                        adapter.setShowLoadMore(true);
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.setShowLoadMore(false);
                        adapter.loadMoreEnd(false);
                    }
                } else {
                    adapter.setShowLoadMore(false);
                    adapter.loadMoreEnd(false);
                }
                // page advances after each successful response, so a failed page is requested
                // again on retry.
                page++;
                updateEmptyState();
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                }
                adapter.setShowLoadMore(false);
                adapter.loadMoreEnd(false);
                // A network failure shows the network-error view only over an empty list; any
                // other failure shows the load-failed view regardless of rows.
                if (throwable instanceof NetWorkInvalidException) {
                    if (CollectionUtils.isEmpty(items)) {
                        loadingHelper.showNetworkError();
                    }
                } else {
                    loadingHelper.showLoadFailed();
                }

            }
        });
    }

    private void updateEmptyState() {
        if (CollectionUtils.isEmpty(items)) {
            // For another user's page a text tip explains the empty list; for one's own page the
            // empty view with its find-people button is shown instead.
            if (!isSelfPage()) {
                emptyTipsView.setVisibility(View.VISIBLE);
                emptyTipsView.setText("TA还没有关注的人");
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyTipsView.setVisibility(View.GONE);
            }
        } else {
            emptyTipsView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
