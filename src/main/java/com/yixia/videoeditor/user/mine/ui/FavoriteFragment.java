/*
 * Shows one user's collected media as a three-column grid, loaded from the server in pages of 20.
 * onViewCreated reads the target suid from the arguments and decides whether the page is the
 * signed-in user's own. It then wires the grid to a WrapperAdapter and starts the first load.
 * Later pages are fetched through the adapter's load-more hook. Both loaders share the page
 * counter, the items list and the single feedRequest slot, and their handlers switch between the
 * grid and the no-data view. Only the load-more path reports its outcome to DeliverStatistics.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.UpRefreshBean;
import com.yixia.bean.feed.home.HomeFeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bridge.tab.ViewClickListener;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseGridLayoutManager;
import com.yixia.videoeditor.user.mine.adapter.LikedListAdapter;
import com.yixia.videoeditor.user.mine.decoration.GridSpaceDecoration;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends BaseFragment  {
    private RecyclerView recyclerView;
    private WrapperAdapter adapter;
    private ApiClient requestManager;
    private UserRelationApi feedApi;
    /**
     * Holds the most recent collection request so the next load can cancel it before starting
     * another.
     */
    private ApiCall2<HomeFeedBean> feedRequest;
    private FrameLayout noDataView;
    private View rootView;
    private ViewClickListener callback;
    /**
     * Accumulates every page received since the last first-page load; it is what the adapter is
     * refreshed with and what showEmptyView checks for emptiness.
     */
    private List<BaseItemData> items = new ArrayList<>();
    private UpRefreshBean upRefreshBean;
    /**
     * One-based number of the next page to request; it is reset to 1 on a first load and advanced
     * only after a response delivers a batch of at least 20 items.
     */
    private int page = 1;
    private int pageSize = 20;
    private String suid;
    /**
     * Stays false when nobody is signed in or the signed-in user has an empty suid, so the visitor
     * wording is shown in that case.
     */
    private boolean isOwnPage;

    public void setCallback(ViewClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSupportVisible() {
        // Hands the root view to the registered callback each time the fragment becomes visible,
        // but only once the view has been inflated.
        super.onSupportVisible();
        if (callback != null && rootView != null) {
            callback.onViewClick(rootView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        rootView = inflater.inflate(R.layout.mpuser_mypage_videos_favorite, viewGroup, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null){
            suid = getArguments().getString("suid");
        }
        // Ownership is judged by comparing the suid from the arguments with the signed-in user's
        // suid.
        if (UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getUser().getSuid())) {
            isOwnPage = suid.equals(UserManager.getInstance().getUser().getSuid());
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.addItemDecoration(new GridSpaceDecoration(getContext()));
        BaseGridLayoutManager gridLayoutManager = new BaseGridLayoutManager(getActivity(), 3);

        // isOwnPage has to be settled before this line, because the adapter receives it as a
        // constructor argument.
        LikedListAdapter likedListAdapter = new LikedListAdapter(getActivity(),this,isOwnPage);


        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new WrapperAdapter(likedListAdapter);
        // Turns on the adapter's footer, using the loading layout and the load-end layout.
        adapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        recyclerView.setAdapter(adapter);

        //网络请求准备
        requestManager = ApiFactory.createClient();
        feedApi = requestManager.create(UserRelationApi.class);
        adapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                // The scroll-triggered path passes isFirst as false, so the page advanced by the
                // previous response is requested and its outcome is reported.
                loadFeedsAndReport(null, false, suid);

            }
        });
        noDataView = (FrameLayout) view.findViewById(R.id.nodata);

        // 上拉刷新
        upRefreshBean = UpRefreshBean.getInstance();
        // The first load passes no refresh layout and isFirst true, which resets page to 1 so the
        // handler clears items before adding the first batch.
        loadFeeds(null, true, suid);
    }

    public void loadFeeds(final MpPtrFrameLayout refreshLayout, boolean isFirst, String suid) {
        // Cancels any earlier request so that only the latest one is expected to deliver into
        // items and move page.
        if (feedRequest != null) {
            feedRequest.cancel();
        }
        if (isFirst) {
            page = 1;
        }
        feedRequest = feedApi.getCollectionMedias(suid, pageSize, page);
        feedRequest.enqueue(new SimpleApiCall() {
            @Override
            public void onComplete(Object result) throws Exception {
                HomeFeedBean bean = (HomeFeedBean) result;
                handleResult(bean);
            }

            // page is read when the response arrives, not when the request was made. If it is 1,
            // the list is rebuilt from scratch; otherwise the batch is appended.
            public void handleResult(HomeFeedBean bean) throws Exception {
                if (refreshLayout != null) {
                    refreshLayout.loadEnd();
                }
                showList();
                if (page == 1) {
                    items.clear();
                }
                List<FeedBean> datas = bean.getList();
                items.addAll(datas);
                // Example: the first page returns 20 items, so page becomes 2 and load-more stays
                // on. The next page returns 7 items, giving 27 in total; page stays 2 and
                // load-more turns off. An empty batch on a later page skips the empty view,
                // because page is not 1.
                if (items.size() > 0 && datas.size() > 0) {
                    adapter.notifyChange(items);
                    if (datas.size() >= 20) {
                        page++;
                        adapter.setShowLoadMore(true);
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.setShowLoadMore(false);
                        adapter.loadMoreEnd(false);
                    }
                } else {
                    if (page == 1) {
                        showEmptyView();
                    }
                    adapter.setShowLoadMore(false);
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                if (refreshLayout != null) {
                    refreshLayout.loadEnd();
                }
                if (page == 1) {
                    showEmptyView();
                }
                adapter.setShowLoadMore(false);
                adapter.loadMoreEnd(false);
            }
        });
    }

    public void loadFeedsAndReport(final MpPtrFrameLayout refreshLayout, boolean isFirst, String suid) {
        if (feedRequest != null) {
            feedRequest.cancel();
        }
        if (isFirst) {
            page = 1;
        }
        feedRequest = feedApi.getCollectionMedias(suid, pageSize, page);
        feedRequest.enqueue(new SimpleApiCall() {
            @Override
            public void onComplete(Object result) throws Exception {
                HomeFeedBean bean = (HomeFeedBean) result;
                handleResult(bean);
            }

            public void handleResult(HomeFeedBean bean) throws Exception {
                // The first argument and the content type are fixed. pageStatus depends only on
                // whether the first page was requested, and the error fields are left blank on
                // success.
                reportRefresh(2, page == 1 ? 3 : 4, 0, "");
                if (refreshLayout != null) {
                    refreshLayout.loadEnd();
                }
                showList();
                if (page == 1) {
                    items.clear();
                }
                List<FeedBean> datas = bean.getList();
                items.addAll(datas);
                if (items.size() > 0 && datas.size() > 0) {
                    adapter.notifyChange(items);
                    if (datas.size() >= 20) {
                        page++;
                        adapter.setShowLoadMore(true);
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.setShowLoadMore(false);
                        adapter.loadMoreEnd(false);
                    }
                } else {
                    if (page == 1) {
                        showEmptyView();
                    }
                    adapter.setShowLoadMore(false);
                    adapter.loadMoreEnd(false);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                // On failure the error type is set to 1 and the throwable's message is passed as
                // the error code, which may be null.
                reportRefresh(2, page == 1 ? 3 : 4, 1, error.getMessage());
                if (refreshLayout != null) {
                    refreshLayout.loadEnd();
                }
                if (page == 1) {
                    showEmptyView();
                }
                adapter.setShowLoadMore(false);
                adapter.loadMoreEnd(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels through the client that created the calls, because every handler writes to views
        // that no longer exist after this point.
        if (requestManager != null) {
            requestManager.cancel();
        }
    }


    //空内容
    private void showEmptyView() {
        // Does nothing unless both views exist and no items are held. The first label's text and
        // the second label's visibility depend on whether the viewer owns the page.
        if (recyclerView != null && noDataView != null && items != null && items.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.nodata_text1)).setText(isOwnPage ? "收藏的帖子" : "还没有帖子");
            ((TextView) rootView.findViewById(R.id.nodata_text2)).setVisibility(isOwnPage ? View.VISIBLE : View.GONE);
        }
    }

    //显示列表
    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * Writes the values into the shared UpRefreshBean, tagged with the topic content type, and
     * sends it. Nothing is sent until onViewCreated has fetched the instance.
     */
    public void reportRefresh(int refreshStatus, int pageStatus, int errorType, String errcode) {
        if (upRefreshBean != null) {
            upRefreshBean.setRefreshBean(refreshStatus, DeliverConstants.ContentType.topic, pageStatus);
            upRefreshBean.setRefreshStatusBea(errorType, errcode);
            DeliverStatistics.getInstance().refresh(upRefreshBean);
        }
    }
}
