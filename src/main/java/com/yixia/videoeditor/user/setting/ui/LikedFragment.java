/*
 * Shows a three-column grid of media liked by a user, paged 20 items per request. The user is the
 * "suid" argument, or the logged-in user when that argument is empty. onViewCreated decides
 * whether the profile is the viewer's own, builds the grid and WrapperAdapter with a load-more
 * footer, shows the loading overlay and requests page 1. Each load-more callback requests the next
 * page. loadList cancels any call in flight, and its handler switches between the list and empty
 * views, resets the list on page 1, appends the new items and advances page. onDestroyView cancels
 * every call made through the client.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.home.HomeFeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseGridLayoutManager;
import com.yixia.videoeditor.user.mine.adapter.LikedListAdapter;
import com.yixia.videoeditor.user.setting.ui.api.UserApi;
import com.yixia.widget.load.LoadingOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的喜欢fragment
 */
public class LikedFragment extends TitleBarFragment {
    private RecyclerView recyclerView;
    private FrameLayout noDataView;
    /**
     * Collects the items of every page loaded so far and is cleared when page 1 arrives. The
     * adapter is handed this list on each update.
     */
    private List<BaseItemData> items = new ArrayList<>();
    private WrapperAdapter wrapperAdapter;
    private ApiClient likedRequest;
    private UserApi likedApi;
    /**
     * Holds the last request sent, so loadList can cancel it before sending a new one and only one
     * page request is ever in flight.
     */
    private ApiCall2<HomeFeedBean> listCall;
    /**
     * A 1-based page number that only handleResult changes, adding one after each response,
     * including responses with no items.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Passed to LikedListAdapter. It is true only when a logged-in user's suid equals the suid
     * argument, so with no suid argument it stays false.
     */
    private boolean isOwnProfile = false;
    private String suid;
    private LoadingOverlay loadingView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpuser_comm_title_list_notptr, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(R.string.likeds);
        if (getArguments() != null) {
            suid = getArguments().getString("suid");
        }
        if (UserManager.getInstance().getCurrentUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getCurrentUser().getSuid())) {
            isOwnProfile = UserManager.getInstance().getCurrentUser().getSuid().equals(suid);
        }

        // The loading overlay is attached to the liked container and is shown or hidden by the
        // three show methods below.
        loadingView = new LoadingOverlay(_mActivity, ((ViewGroup) findView(view, R.id.mpuser_liked_container)));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);

        BaseGridLayoutManager baseGridLayoutManager = new BaseGridLayoutManager(getActivity(), 3); //3列
        LikedListAdapter homeStaggerAdapter = new LikedListAdapter(getActivity(), this, isOwnProfile);
        noDataView = (FrameLayout) view.findViewById(R.id.nodata);
        recyclerView.setLayoutManager(baseGridLayoutManager);
        wrapperAdapter = new WrapperAdapter(homeStaggerAdapter);
        // Gives the adapter a footer that shows a loading view while more pages may exist and a
        // load-end view otherwise.
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);

        //创建请求
        likedRequest = ApiFactory.createClient();
        likedApi = likedRequest.create(UserApi.class);

        // 显示加载中
        showLoading();
        // The first load passes null because this screen has no pull-to-refresh layout to stop.
        loadList(null);
        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                loadList(null);
            }
        });
    }

    /**
     * 加载点赞列表
     */
    public void loadList(final MpPtrFrameLayout ptrLayout) {
        // Cancelling the previous call stops a late response from adding its page after a newer
        // request.
        if (listCall != null) {
            listCall.cancel();
        }

        // The list is requested for the suid argument, or for the logged-in user when there is
        // none. With no logged-in user, nothing is sent and the loading overlay stays.
        if (UserManager.getInstance().getCurrentUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getCurrentUser().getSuid())) {
            // Sends the current page and page size. For example, page 3 with pageSize 20 asks for
            // the third block of 20 items.
            listCall = likedApi.getLikedMedias(StringUtils.isNotEmpty(suid) ? suid : UserManager.getInstance().getCurrentUser().getSuid(), page, pageSize);
            listCall.enqueue(new SimpleApiCall<HomeFeedBean>() {

                @Override
                public void onComplete(HomeFeedBean bean) throws Exception {
                    handleResult(bean);
                }

                public void handleResult(HomeFeedBean bean) throws Exception {

                    // Ends the pull-to-refresh animation, if there is one, whatever the response
                    // holds.
                    if (ptrLayout != null) {
                        ptrLayout.loadEnd();
                    }

                    // item 为空
                    if (bean == null || bean.getList() == null || bean.getList().size() <= 0) {
                        // An empty first page shows the no-data view. An empty later page leaves
                        // the items already shown in place.
                        if (page == 1) {
                            // 显示无点赞
                            showEmpty();
                        }
                    } else {
                        // 列表有数据
                        showList();
                    }

                    if (page == 1) {
                        // 第一页时清空列表
                        items.clear();

                        // The adapter is attached to the RecyclerView only when the first page
                        // arrives, so the list shows no adapter until data is there.
                        recyclerView.setAdapter(wrapperAdapter);
                    }
                    // A null bean or list is treated as an empty page, so addAll and the size
                    // checks below never see null.
                    List<FeedBean> list = (bean == null || bean.getList() == null) ? new ArrayList<FeedBean>() : bean.getList();
                    items.addAll(list);

                    // When the page added items, the footer stays on to allow another load. For
                    // example, if page 2 returns 0 items, the footer is hidden and no further
                    // load-more is shown.
                    if (items.size() > 0 && list.size() > 0) {
                        wrapperAdapter.notifyChange(items);
                        wrapperAdapter.setShowLoadMore(true);
                        wrapperAdapter.loadMoreEnd(true);
                    } else {
                        wrapperAdapter.setShowLoadMore(false);
                        wrapperAdapter.loadMoreEnd(true);
                    }
                    // The page advances even when it came back empty, so the next load asks for
                    // the page after it.
                    page = page + 1;
                }

                @Override
                public void onFailed(Throwable error) {
                    super.onFailed(error);
                    Log.e("MM", "getLikedListApi onFailed" + error.getLocalizedMessage());
                    if (ptrLayout != null) {
                        ptrLayout.loadEnd();
                    }
                    if (page == 1) {
                        // 显示无点赞
                        showEmpty();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling every call on likedRequest stops responses from reaching views that have been
        // destroyed.
        super.onDestroyView();
        if (likedRequest != null) {
            likedRequest.cancelAll();
        }
    }

    // 显示加载中
    private void showLoading() {
        // Each of the three show methods makes exactly one of no-data, loading and list visible.
        noDataView.setVisibility(View.GONE);
        loadingView.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    // 显示列表
    private void showList() {
        noDataView.setVisibility(View.GONE);
        loadingView.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    // 显示无点赞
    private void showEmpty() {
        noDataView.setVisibility(View.VISIBLE);
        loadingView.hideLoading();
        recyclerView.setVisibility(View.GONE);
    }
}
