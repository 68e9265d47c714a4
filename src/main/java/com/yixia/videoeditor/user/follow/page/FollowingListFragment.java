/*
 * Shows the current user's following feed as a paged list with pull-to-refresh and load-more.
 * loadData fetches one page through FollowMessageApi.getFollowing, using the create_time of the
 * previous response's last item as a cursor. handleFollowingResult then appends rows to dataList
 * or replaces them, and sets the empty view and the load-more footer. Refresh, load-more, login
 * events and the result handler all share the page counter: it is reset to 1 to start over and
 * advanced only when a full page arrives. The login listener and the pending calls are released in
 * onDestroyView.
 */
package com.yixia.videoeditor.user.follow.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.bean.follow.FollowingBean;
import com.yixia.bean.follow.PoFollowingBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.utils.RelationHelper;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.ptr.SimplePtrLoadCallBack;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;
import com.yixia.videoeditor.user.follow.adapter.FollowingAdapter;
import com.yixia.videoeditor.user.follow.navigation.SpanLinkHelper;
import com.yixia.videoeditor.user.setting.ui.SettingFragment;
import com.yixia.widget.load.LoadingOverlay;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class FollowingListFragment extends BaseFragment implements RelationHelper.FollowCallback {
    private LoadingOverlay loadingView;
    private RecyclerView recyclerView;
    private WrapperAdapter adapter;
    private List<BaseItemData> dataList = new ArrayList<>();

    private ApiClient requestManager;
    private FollowMessageApi followApi;
    /**
     * Holds the latest in-flight call; loadData cancels it before issuing another, so only one
     * page request runs at a time.
     */
    private ApiCall2<FollowingBean> pendingRequest;
    private FrameLayout emptyView;
    private TextView emptyClickView;

    private MpPtrFrameLayout ptrLayout;

    /**
     * A value of 1 means the next request starts over and replaces the list; any value above 1
     * means the result is appended.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Holds only the items of the most recent response, which supply the paging cursor; dataList
     * holds every loaded row.
     */
    List<PoFollowingBean> followingItems;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpuser_follow_ing_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup rootView = view.findViewById(R.id.mpuser_following_rootview);
        loadingView = new LoadingOverlay(getActivity(), rootView);
        // The overlay starts hidden; onStart shows it only for a first page loading into an empty
        // list.
        loadingView.hideLoading();
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        recyclerView = view.findViewById(R.id.recycleview);
        emptyView = view.findViewById(R.id.nodata);
        emptyClickView = view.findViewById(R.id.nodata_click);

        // Opens the settings page from the empty view through the parent fragment's start, so the
        // parent must be a BaseFragment.
        emptyClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseFragment) getParentFragment()).start(new SettingFragment());
            }
        });

        BaseLinearLayoutManager layoutManager = new BaseLinearLayoutManager(getActivity());
        FollowingAdapter followingAdapter = new FollowingAdapter(getActivity());
        followingAdapter.setDataManager(this);
        followingAdapter.setDiffCallBack(new SimpleDiffCallBack());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WrapperAdapter(followingAdapter);
        // Footer layouts for the loading and the end states; setShowLoadMore and loadMoreEnd later
        // choose which one shows.
        adapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        recyclerView.setAdapter(adapter);
        requestManager = ApiFactory.createClient();
        followApi = requestManager.create(FollowMessageApi.class);
        // Load-more keeps the current page value, so the request continues from the cursor of the
        // last response.
        adapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                loadData();
            }
        });

        ptrLayout = view.findViewById(R.id.mpptr_layout);
        ptrLayout.setPtrLoadCallBack(new SimplePtrLoadCallBack() {
            @Override
            public void load() {
                // A refresh resets to the first page, so the request goes out with time 0 and its
                // result replaces the list.
                page = 1;
                loadData();
            }

            @Override
            public void loadBefore() {
                super.loadBefore();
            }

            @Override
            public void loadAfter() {
                super.loadAfter();
            }
        });

        // Registered here and removed in onDestroyView, so account changes are handled only while
        // the view exists.
        UserManager.getInstance().addLoginListener(userChangeListener);
        loadData();
    }

    private void loadData() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        // A cursor of 0 asks for the newest items. After a full first page of 20, page is 2 and
        // the cursor becomes the create_time of the 20th item, so the next request asks for the
        // items after it.
        long time = 0;
        if (followingItems != null && followingItems.size() > 0 && page > 1) {
            time = followingItems.get(followingItems.size() - 1).getCreate_time();
        }
        pendingRequest = followApi.getFollowing(pageSize, time);
        pendingRequest.enqueue(new SimpleApiCall() {
            @Override
            public void onStart() {
                super.onStart();
                // The full-screen spinner is used only while nothing is shown yet; later pages
                // rely on the footer.
                if (page == 1 && dataList != null && dataList.size() <= 0) {
                    loadingView.showLoading();
                }
            }

            @Override
            public void onComplete(Object o) throws Exception {
                handleFollowingResult((FollowingBean) o);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                }
                loadingView.hideLoading();
                loadingView.hideLoading();
                // Network errors leave the footer in its loading state so that scrolling again
                // retries, while other errors end load-more. The full-screen error view appears
                // only when no rows are loaded.
                if (e instanceof NetWorkInvalidException || e instanceof UnknownHostException) {
                    if (dataList != null && dataList.size() <= 0) {
                        loadingView.showNetworkError();
                    }
                    adapter.setShowLoadMore(true);
                    adapter.loadMoreEnd(true);
                } else {
                    if (dataList != null && dataList.size() <= 0) {
                        loadingView.showLoadFailed();
                    }
                    adapter.setShowLoadMore(false);
                    adapter.loadMoreEnd(false);
                }
            }


            public void handleFollowingResult(FollowingBean data) throws Exception {
                SpanLinkHelper.filterFollowing(data);
                // A first page clears the old rows before appending and hides the footer until the
                // new size is known.
                if (page == 1) {
                    dataList.clear();
                    adapter.notifyChangeCompat(dataList);
                    adapter.setShowLoadMore(false);
                    adapter.loadMoreEnd(false);
                }
                followingItems = data.getList();
                dataList.addAll(followingItems);
                // Only a non-empty response redraws the list and may advance the page.
                if (dataList.size() > 0 && followingItems.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.notifyChangeCompat(dataList);
                    //count 小于接口请求的，表示没有更多数据
                    if (followingItems.size() >= pageSize) {
                        // With pageSize 20, a response of 20 rows raises page from 1 to 2 and
                        // keeps load-more on. A response of 12 rows leaves page unchanged and ends
                        // load-more.
                        page++;
                        adapter.setShowLoadMore(true);
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.setShowLoadMore(false);
                        adapter.loadMoreEnd(false);
                    }
                } else {
                    // An empty first page shows the empty view. An empty later page only ends
                    // load-more and keeps the rows already shown.
                    if (page == 1) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    adapter.setShowLoadMore(false);
                    adapter.loadMoreEnd(false);
                }

                // Runs on both success paths, so the pull-to-refresh header and the overlay are
                // dismissed once rows are handled.
                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                }
                loadingView.hideLoading();
            }
        });
    }

    private UserManager.LoginListener userChangeListener = new UserManager.LoginListener() {
        @Override
        public void onLogin(POUser user) {
            // A new login restarts from the first page.
            page = 1;
            loadData();
        }

        @Override
        public void onLogout() {
            // Logout clears the rows and resets paging but requests no data.
            page = 1;
            dataList.clear();
            if (adapter != null) {
                adapter.notifyChangeCompat(dataList);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestManager != null) {
            // Cancels the calls made through this client, pendingRequest among them, as the views
            // go away.
            requestManager.cancelAll();
        }
        UserManager.getInstance().removeLoginListener(userChangeListener);
    }

    /**
     * Called by RelationHelper after a follow change. position is used directly as an index into
     * dataList, and only that row is redrawn.
     */
    @Override
    public void onResult(int position, String suid, int relation) {
        CommonUserBean temp = (CommonUserBean) dataList.get(position);
        temp.setRelation(relation);
        adapter.notifyItemChanged(position);
    }
}
