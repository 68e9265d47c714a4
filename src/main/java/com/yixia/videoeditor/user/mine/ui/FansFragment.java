/*
 * Pages through the fans of targetSuid into the inherited items list, and keeps a loading overlay
 * and the empty-state views in step with each request. loadData cancels any call still held in
 * listCall and asks api.getFans for the current page. Its callback merges the rows, sets the
 * adapter's load-more footer, advances page and then refreshes the empty state. page, items,
 * adapter, listCall and ptrLayout come from the base class, and the overlay's retry button reruns
 * loadData.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.bean.my.PoFansBean;
import com.yixia.mpuser.R;
import com.yixia.utils.MpRecordLauncher;
import com.yixia.widget.load.LoadingOverlay;

import java.util.List;

public class FansFragment extends BaseRelationListFragment {
    private View emptyView;
    /**
     * 加载状态展示组件
     */
    private LoadingOverlay loadingHelper;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mpuser_mypage_fans_layout, container, false);
        ViewGroup fansRootView = ((ViewGroup) rootView.findViewById(R.id.mpuser_fans_rootview));
        // The overlay wraps the fans root view and starts hidden; onStart below is the only place
        // that shows it, and only for a first-page load with nothing listed.
        loadingHelper = new LoadingOverlay(getActivity(), fansRootView);
        loadingHelper.hideLoading();
        loadingHelper.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        return rootView;
    }

    @Override
    protected void bindEmptyState() {
        // The layout must contain fans_nodata and its record button, because both lookups are used
        // without a null check.
        emptyView = findView(rootView, R.id.fans_nodata);
        emptyView.findViewById(R.id.mpuser_fans_nodata_mprecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MpRecordLauncher.openRecordActivity(_mActivity, "1");
            }
        });
        View backView = findView(rootView, R.id.title_back);
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        TextView textView = ((TextView) findView(rootView, R.id.titleText));
        if (textView != null) {
            textView.setText("粉丝");
        }
    }

    @Override
    protected BaseFragment getParentUi() {
        return this;
    }

    @Override
    public void loadData() {
        // The earlier request is cancelled before listCall is replaced, so the field always refers
        // to the newest call.
        if (listCall != null) {
            listCall.cancel();
        }
        listCall = api.getFans(targetSuid, pageSize, page);
        listCall.enqueue(new SimpleApiCall() {
            @Override
            public void onComplete(Object data) throws Exception {
                onDataLoaded((PoFansBean) data);
            }


            public void onDataLoaded(PoFansBean info) throws Exception {
                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                }
                if (loadingHelper != null) {
                    loadingHelper.hideLoading();
                }
                // Page 1 is a fresh load, so the old rows are dropped and a refresh replaces the
                // list instead of appending to it.
                if (page == 1) {
                    items.clear();
                }
                List<CommonUserBean> list = info.getList();
                items.addAll(list);
                // Example: page 1 returns 20 users, so the adapter is notified and load-more stays
                // on; page 2 returns 7, so items grows to 27 and load-more is switched off. An
                // empty page skips the notify. The threshold is the literal 20, not pageSize.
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
                // page advances after every successful response, even an empty one; a failure
                // leaves it unchanged, so a retry asks for the same page again.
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
                // A network failure covers the list with the network-error view only when nothing
                // is listed yet; any other failure shows the load-failed view even over existing
                // rows.
                if (throwable instanceof NetWorkInvalidException) {
                    if (items == null || items.size() <= 0) {
                        loadingHelper.showNetworkError();
                    }
                } else {
                    loadingHelper.showLoadFailed();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Only the first, empty load shows the full overlay; later pages, and refreshes
                // with rows present, keep the list visible.
                if (page == 1 && items.size() <= 0 && loadingHelper != null) {
                    loadingHelper.showLoading();
                }
            }
        });
    }

    private void updateEmptyState() {
        if (CollectionUtils.isEmpty(items)) {
            // With no fans, another user's page shows a text tip, while one's own page shows the
            // empty view with its record button; any rows hide both.
            if (!isSelfPage()) {
                emptyTipsView.setText("TA还没有粉丝，快成为TA的第一位粉丝吧~");
                emptyTipsView.setVisibility(View.VISIBLE);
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
