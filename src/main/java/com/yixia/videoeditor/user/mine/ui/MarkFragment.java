/*
 * Shows the media one user is marked in as a three-column grid, fetched 20 at a time. After
 * reading the target suid from the arguments, onViewCreated compares it with the signed-in user to
 * set isOwnPage. It then wraps a LikedListAdapter in a WrapperAdapter and requests the first page.
 * The adapter's load-more hook pulls later pages and reports each outcome. The page counter, the
 * items list and the single pending request are shared by both loaders, whose handlers toggle
 * between the grid and the no-data view.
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

public class MarkFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private WrapperAdapter adapter;
    private ApiClient requestManager;
    private UserRelationApi feedApi;
    /**
     * Only one marked-media request is tracked at a time; starting a load cancels whatever is
     * stored here.
     */
    private ApiCall2<HomeFeedBean> feedRequest;
    private FrameLayout noDataView;
    private View rootView;
    private ViewClickListener callback;
    /**
     * Every batch since the last first-page load, handed whole to the adapter on each change.
     */
    private List<BaseItemData> items = new ArrayList<>();
    private UpRefreshBean upRefreshBean;
    /**
     * Next page to ask for, starting at 1; a batch shorter than 20 leaves it unchanged, so
     * load-more stays off.
     */
    private int page = 1;
    private int pageSize = 20;
    private String suid;
    /**
     * Remains false without a signed-in user or with an empty suid, so the non-owner text and
     * hidden hint are used.
     */
    private boolean isOwnPage;

    public void setCallback(ViewClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSupportVisible() {
        // Forwards the root view to the callback whenever this fragment becomes visible, skipping
        // the call before inflation or when no callback is set.
        super.onSupportVisible();
        if (callback != null && rootView != null) {
            callback.onViewClick(rootView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {

        rootView = inflater.inflate(R.layout.mpuser_mypage_mark_photo, viewGroup, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            suid = getArguments().getString("suid");
        }
        if (UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getUser().getSuid())) {
            // The owner check compares the argument suid with the account's suid.
            isOwnPage = suid.equals(UserManager.getInstance().getUser().getSuid());
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);

        recyclerView.addItemDecoration(new GridSpaceDecoration(getContext()));

        BaseGridLayoutManager gridLayoutManager = new BaseGridLayoutManager(getActivity(), 3);

        // The adapter receives isOwnPage, which has already been computed above.
        LikedListAdapter likedListAdapter = new LikedListAdapter(getActivity(), this, isOwnPage);

        recyclerView.setLayoutManager(gridLayoutManager);
        noDataView = (FrameLayout) view.findViewById(R.id.nodata);

        //网络请求准备
        requestManager = ApiFactory.createClient();
        feedApi = requestManager.create(UserRelationApi.class);
        // The adapter is attached to the RecyclerView before the first load is started, since the
        // response handler updates it.
        adapter = new WrapperAdapter(likedListAdapter);
        adapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        recyclerView.setAdapter(adapter);

        // 上拉刷新
        upRefreshBean = UpRefreshBean.getInstance();
        // Starts from page 1 with no refresh layout, so the first response replaces items rather
        // than appending to them.
        loadFeeds(null, true, suid);

        adapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {

            @Override
            public void loadMoreCall() {
                // Load-more keeps the current page, which the last full batch already advanced,
                // and goes through the reporting variant.
                loadFeedsAndReport(null, false, suid);
            }

        });
    }

    private void loadFeeds(final MpPtrFrameLayout refreshLayout, boolean isFirst, String suid) {
        // Cancels the earlier marked-media call so that two responses are not both expected to
        // append and bump page.
        if (feedRequest != null) {
            feedRequest.cancel();
        }
        if (isFirst) {
            page = 1;
        }
        feedRequest = feedApi.getMarkedMedias(suid, pageSize, page);
        feedRequest.enqueue(new SimpleApiCall() {
            @Override
            public void onComplete(Object result) throws Exception {
                HomeFeedBean bean = (HomeFeedBean) result;
                handleResult(bean);
            }

            // page is checked when the reply lands: at 1 the list is cleared first, and at any
            // later page the batch is appended.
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
                // Example: 20 items on page 1 give items of 20, page 2 and load-more on. A page-2
                // reply with 0 items falls to the else branch; page is not 1, so the grid stays
                // and only load-more is turned off.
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
        feedRequest = feedApi.getMarkedMedias(suid, pageSize, page);
        feedRequest.enqueue(new SimpleApiCall() {
            @Override
            public void onComplete(Object result) throws Exception {
                HomeFeedBean bean = (HomeFeedBean) result;
                handleResult(bean);
            }

            public void handleResult(HomeFeedBean bean) throws Exception {
                // Success is reported with error type 0 and an empty code. Its page status depends
                // on whether page 1 was requested.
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
                // A failure reports error type 1 with the exception message as its code, before
                // the views are updated.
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
        // The client is told to cancel its calls when the view is destroyed, because the callbacks
        // touch the grid and the no-data view.
        if (requestManager != null) {
            requestManager.cancel();
        }
    }


    //空内容
    private void showEmptyView() {
        // Acts only when both views exist and the list is empty. The owner's first label gets its
        // own wording, and the second label is visible only to the owner.
        if (noDataView != null && recyclerView != null && items != null && items.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.nodata_text1)).setText(isOwnPage ? "标记你的照片" : "还没有帖子");
            ((TextView) rootView.findViewById(R.id.nodata_text2)).setVisibility(isOwnPage ? View.VISIBLE : View.GONE);
        }
    }

    //显示列表
    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * Fills the shared UpRefreshBean with the refresh and page status under the topic content
     * type, adds the error fields and submits it. It is skipped when the bean has not been fetched
     * yet.
     */
    public void reportRefresh(int refreshStatus, int pageStatus, int errorType, String errcode) {
        if (upRefreshBean != null) {
            upRefreshBean.setRefreshBean(refreshStatus, DeliverConstants.ContentType.topic, pageStatus);
            upRefreshBean.setRefreshStatusBea(errorType, errcode);
            DeliverStatistics.getInstance().refresh(upRefreshBean);
        }
    }

}
