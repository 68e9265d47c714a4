/*
 * Shows user search in a list. With no keyword it lists up to ten stored users from history; with
 * a keyword it pages through server results twenty at a time. onViewCreated builds the overlay,
 * adapter chain and API service, then loads history. onKeywordChanged starts page one of a search,
 * the load-more callback and retry re-run searchUsers with the current keyword and page, and
 * loadHistory cancels any search and returns to the history view. Every path edits the shared
 * items list and redraws through refreshAdapter. Tapping an entry stores it in the user table and
 * opens the user's own page or another user's page; the delete button removes it and reloads
 * history.
 */
package com.yixia.search.feed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.api.ApiService;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.search.user.UserSearchItemBean;
import com.yixia.db.search.UserSearchDao;
import com.yixia.mpsearch.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.search.SoftInputUtils;
import com.yixia.search.adapter.UserAdapter;
import com.yixia.search.bean.SearchUserBean;
import com.yixia.search.bean.UserSearchBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.widget.load.LoadingOverlay;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserSearchFragment extends BaseFragment {
    public TextView emptyTextView;
    public RelativeLayout emptyLayout;

    private RecyclerView recyclerView;
    private UserAdapter userAdapter;
    private WrapperAdapter wrapperAdapter;

    private LoadingOverlay loadingLayout;

    private ApiService apiService;
    private ApiClient requestManager;
    /**
     * The outstanding search call, cancelled by the next search and by loadHistory.
     */
    private ApiCall2 currentRequest;

    /**
     * Backing list for the adapter, holding either history or search results.
     */
    private List<BaseItemData> items = new ArrayList<>();
    /**
     * Reused buffer for one page of converted users; items keeps its own references after
     * appendItems.
     */
    private List<UserSearchBean> userResults = new ArrayList<>();

    /**
     * One-based page, reset to 1 by onKeywordChanged and raised by load-more; page 1 decides the
     * spinner, the clearing of old rows and the empty state.
     */
    private int page = 1;
    private int pageSize = 20;
    public String keyword = "";
    public boolean hasLoaded = false;

    /**
     * Last searched keyword, compared by onKeywordChanged to skip repeats; loadHistory resets it
     * to empty.
     */
    private String lastKeyword = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_search_result_fragment_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        ViewGroup rootView = view.findViewById(R.id.mp_search_hot_rootview);
        // Retry re-runs searchUsers with the current keyword and page.
        loadingLayout = new LoadingOverlay(getActivity(), rootView);
        loadingLayout.hideLoading();
        loadingLayout.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                searchUsers(keyword);
            }
        });

        requestManager = ApiFactory.createClient();
        apiService = requestManager.create(ApiService.class);

        recyclerView = (RecyclerView) view.findViewById(R.id.mp_search_recycleview);
        BaseLinearLayoutManager linearLayoutManager = new BaseLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        userAdapter = new UserAdapter();
        // Entry tap and delete hooks go to the inner adapter; the wrapper adds the loading and
        // load-end footers.
        userAdapter.setClickListeners(userClickListener, userDeleteListener);
        wrapperAdapter = new WrapperAdapter(userAdapter);
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        recyclerView.setAdapter(wrapperAdapter);
        emptyTextView = (TextView) view.findViewById(R.id.mp_search_nodata);
        emptyTextView.setText("没有找到搜索的用户");
        emptyLayout = (RelativeLayout) view.findViewById(R.id.mp_search_nodata_rootview);

        // Each load-more call raises page before searching, so the next page is fetched.
        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                page++;
                searchUsers(keyword);
            }
        });
        // Raises page from 1 to 2 before any search; onKeywordChanged sets it back to 1 for each
        // new keyword.
        page++;
        loadHistory();
    }

    /**
     * Cancels any running search and hides its spinner, and clears both keywords so the next
     * non-empty keyword is searched again. It then shows the first ten stored users after sorting;
     * a query exception is only logged.
     */
    public void loadHistory() {
        try {
            if (this.currentRequest != null) {
                this.currentRequest.cancel();
                loadingLayout.hideLoading();
            }
            keyword = "";
            lastKeyword = "";
            List<UserSearchBean> list = new UserSearchDao(UserSearchBean.class).getQueryBuilder().query();
            Collections.sort(list);
            if (list != null && list.size() > 10) {
                replaceItems(list.subList(0, 10));
            } else {
                replaceItems(list);
            }

            // History mode never shows the empty state or the load-more footer.
            emptyLayout.setVisibility(View.GONE);
            wrapperAdapter.loadMoreEnd(false);
            wrapperAdapter.setShowLoadMore(false);
        } catch (Exception e) {
            Logger.e("devtag", "用户搜索 显示历史 查询数据库出现问题" + e.fillInStackTrace());
        }
    }

    /**
     * keyword must not be null, since equals is called on it. A repeat of the last keyword returns
     * without a request; a new one restarts at page 1.
     */
    public void onKeywordChanged(String keyword) {
        this.keyword = keyword;
        if (this.keyword.equals(this.lastKeyword)) return;
        this.lastKeyword = this.keyword;
        page = 1;
        searchUsers(keyword);
    }

    private void searchUsers(String keyword) {
        // Empty keywords are ignored, so retry and load-more do nothing in history mode. A running
        // call is cancelled before the next is issued.
        if (StringUtils.isNotEmpty(keyword)) {
            if (currentRequest != null) {
                currentRequest.cancel();
            }
            if (apiService != null) {
                currentRequest = apiService.searchUsers(keyword, page, pageSize);
                currentRequest.enqueue(new ApiCallback() {
                    @Override
                    public void onStart() {
                        // Only the first page shows the overlay spinner; later pages use the
                        // load-more footer.
                        if (page == 1) {
                            loadingLayout.showLoading();
                        }
                    }

                    @Override
                    public void onComplete(Object o) throws Exception {
                        handleUsers((SearchUserBean) o);
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        hasLoaded = false;
                        loadingLayout.hideLoading();
                        // Connectivity failures show the network error with retry. Other failures
                        // show the empty state only when page one left the list empty.
                        if (t instanceof NetWorkInvalidException || t instanceof UnknownHostException) {
                            loadingLayout.showNetworkError();
                        } else {
                            if (page == 1 && items != null && items.size() <= 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onEnd() {
                    }

                    @Override
                    public void onCancel() {

                    }

                    // Results arrive wrapped in SearchUserBean, and page 1 clears history or
                    // earlier results first. A page holding at least pageSize (20) users keeps
                    // load-more on; a shorter, null or empty list turns it off.
                    public void handleUsers(SearchUserBean results) throws Exception {
                        if (page == 1) clearResults();
                        emptyLayout.setVisibility(View.GONE);
                        loadingLayout.hideLoading();
                        if (results != null && results.getList() != null && results.getList().size() > 0) {
                            bindSearchResults(results.getList());
                            if (results.getList().size() >= pageSize) {
                                wrapperAdapter.setShowLoadMore(true);
                                wrapperAdapter.loadMoreEnd(true);
                            } else {
                                wrapperAdapter.setShowLoadMore(false);
                                wrapperAdapter.loadMoreEnd(false);
                            }
                        } else {
                            wrapperAdapter.setShowLoadMore(false);
                            wrapperAdapter.loadMoreEnd(false);
                        }

                        // The empty state appears only when page one produced no rows.
                        if (items != null && items.size() <= 0 && page == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

        }
    }

    public void clearResults() {
        items.clear();
        refreshAdapter();
    }

    /**
     * Stores the tapped user in the user table with isCache set and the current time, then clears
     * isCache on the bean. It then picks a page by suid: the signed-in user's suid opens their own
     * page with a back button, and any other suid opens the profile page for that suid. An empty
     * suid saves the entry but opens nothing.
     */
    public View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof UserSearchBean) {
                UserSearchDao userSearchDao = new UserSearchDao(UserSearchBean.class);
                UserSearchBean userSearchBean = (UserSearchBean) v.getTag();
                userSearchBean.isCache = true;
                userSearchBean.setOridebytime(System.currentTimeMillis());
                userSearchDao.insert(userSearchBean);
                Logger.e("devtag", "用户添加进入数据库");
                userSearchBean.isCache = false;
                SoftInputUtils.hideSoftInput(getActivity());
                FragmentMypageRouter fragmentMypageRouter = new YxRouter().createRouterService(_mActivity, FragmentMypageRouter.class);
                BaseFragment fragment = null;
                if (userSearchBean != null && StringUtils.isNotEmpty(userSearchBean.getSuid())) {
                    if (userSearchBean.suid.equals(UserManager.getInstance().getSuid())) {
                        Logger.e("devtag", "--------->进入自己的个人页面");
                        fragment = (BaseFragment) fragmentMypageRouter.startMyFragment().getV4Fragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("showBack", true);
                        fragment.setArguments(bundle);
                    } else {
                        fragment = (BaseFragment) fragmentMypageRouter.startMypage().getV4Fragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("suid", userSearchBean.getSuid());
                        fragment.setArguments(bundle);
                        Logger.e("devtag", "--------->进入其他人的个人页面");
                    }
                    if (fragment != null) {
                        ((BaseFragment) (getParentFragment())).start(fragment);
                    }
                }
            }
        }
    };
    /**
     * Deletes the tapped user from the table and reloads history, which also cancels any search.
     */
    public View.OnClickListener userDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof UserSearchBean) {
                UserSearchBean itemData = (UserSearchBean) v.getTag();
                UserSearchDao userSearchDao = new UserSearchDao(UserSearchBean.class);
                userSearchDao.delete(itemData);
                loadHistory();
            }
        }
    };

    /**
     * Converts one page of results into UserSearchBean rows and appends them; null or empty input
     * returns early. Text fields are copied only when non-empty, V is always copied, and a null
     * entry still adds a blank bean.
     */
    public void bindSearchResults(List<UserSearchItemBean> results) {
        if (userResults == null || results == null || results.size() <= 0) return;
        userResults.clear();
        for (int i = 0; i < results.size(); i++) {
            UserSearchBean bean = new UserSearchBean();
            if (results.get(i) != null) {
                if (StringUtils.isNotEmpty(results.get(i).getSuid())) {
                    bean.setSuid(results.get(i).getSuid());
                }
                if (StringUtils.isNotEmpty(results.get(i).getNick())) {
                    bean.setUser_name(results.get(i).getNick());
                }
                if (StringUtils.isNotEmpty(results.get(i).getAvatar())) {
                    bean.setUser_pic(results.get(i).getAvatar());
                }
                if (StringUtils.isNotEmpty(results.get(i).getDesc())) {
                    bean.setUser_des(results.get(i).getDesc());
                }
                bean.setUser_v(results.get(i).getV());
            }
            userResults.add(bean);
        }
        appendItems(userResults);
    }


    /**
     * Adds behind the existing rows, so earlier pages stay.
     */
    public void appendItems(List<? extends BaseItemData> datas) {
        if (datas != null) items.addAll(datas);
        refreshAdapter();
    }

    /**
     * Replaces every row with datas, or leaves the list empty when datas is null, then redraws.
     */
    public void replaceItems(List<? extends BaseItemData> datas) {
        if (items != null)
            items.clear();
        if (datas != null) {
            items.addAll(datas);
        }
        refreshAdapter();
    }

    /**
     * No-op until onViewCreated creates the wrapper adapter.
     */
    public void refreshAdapter() {
        if (wrapperAdapter != null) {

            wrapperAdapter.notifyChange(items);

        }
    }


    /**
     * Empties the list and redraws before loading history.
     */
    public void reloadHistory() {
        clearResults();
        loadHistory();
    }
}
