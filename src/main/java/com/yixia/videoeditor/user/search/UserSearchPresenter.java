/*
 * Drives the search screen: it wires the search box, result list and loading overlay, then shows
 * the signed-in user's follow list until a keyword is typed. Every text change goes through
 * search(), which resets the page for a new keyword and debounces the keyword request by 500 ms,
 * while an empty box drops the pending search and reloads the follow list. Both loaders share the
 * results list, page counter and keyword field, and each cancels the other's pending request so a
 * late reply from the other loader does not mix in. Load-more bumps the page and reruns whichever
 * loader matches the keyword.
 */
package com.yixia.videoeditor.user.search;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.account.UserManager;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bean.search.user.UserSearchItemBean;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.fragmentmanager.KeyboardUtils;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.widget.load.LoadingOverlay;

import io.rong.imkit.recommend.api.UserSearchApi;
import java.util.ArrayList;
import java.util.List;

public class UserSearchPresenter {
    private UserSearchView view;
    private RecyclerView recyclerView;
    private UserSearchAdapter resultAdapter;
    private WrapperAdapter wrapperAdapter;
    private BaseLinearLayoutManager layoutManager;
    private EditText searchEditText;
    private View clearButton;
    /**
     * Created during the host's onCreate, so the debounced search runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * One list shared by both loaders and handed to the adapter. Page 1 replies clear it and later
     * pages append to it.
     */
    private List<UserSearchResult> results = new ArrayList<>();
    private ApiClient apiClient;
    private UserSearchApi searchApi;
    /**
     * The last text seen by search(); when it is empty, the follow list is shown. It starts empty,
     * so the first non-empty text counts as a change.
     */
    private String keyword = "";
    /**
     * One-based page sent to the server. Load-more bumps it, and a new keyword or a retry resets
     * it to 1.
     */
    private int page = 1;
    /**
     * A reply with at least this many items is taken to mean that another page may exist.
     */
    private int pageSize = 20;
    private LoadingOverlay loadingView;
    private View noDataView;
    private TextView noDataTip;
    /**
     * Returning false leaves the IME action unconsumed. Pressing search with unchanged text keeps
     * the page and only restarts the 500 ms wait.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.getText().toString());
            }
            return false;
        }
    };
    /**
     * Searches with whatever keyword is current when the delay expires, not the one current at
     * posting time.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            runSearch();
        }
    };

    private UserSearchClickListener clickListener;
    private ApiCall2<List<UserSearchItemBean>> searchRequest;
    private ApiCall2<BaseApiListData<UserSearchResult>> userRequest;

    public UserSearchPresenter(UserSearchView searchView) {
        view = searchView;
    }

    /**
     * Call this once, after the layout exists. It ends by showing the loading overlay and
     * requesting the first page of the follow list.
     */
    public void initViews(View rootView) {
        noDataTip = findView(rootView, R.id.mpuser_find_nodata_tip);
        if (view instanceof Activity) {
            // Only the activity host replaces the empty-state tip text.
            noDataTip.setText("还没有能标记的好友");
        }
        // Requires view.getContext() to be an Activity, or the cast throws.
        loadingView = new LoadingOverlay((Activity) view.getContext(), (ViewGroup) rootView.findViewById(R.id.mpuser_find_loading));
        noDataView = findView(rootView, R.id.user_search_nodata);
        recyclerView = findView(rootView, R.id.recycleview);
        clearButton = findView(rootView, R.id.mpuser_usersearch_title_clear);
        searchEditText = findView(rootView, R.id.mpuser_usersearch_title_edittext);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which goes back to the follow list
                // through search("").
                searchEditText.setText("");
            }
        });
        findView(rootView, R.id.mpuser_search_title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.showSoftInput(searchEditText);
            }
        });
        findView(rootView, R.id.mpuser_search_title_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                view.cancel();
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // Every edit goes through search(), including programmatic setText calls.
                search(keyword);
            }
        });
        searchEditText.setOnEditorActionListener(editorActionListener);
        resultAdapter = new UserSearchAdapter();
        resultAdapter.setSearchViewAndPresenter(view,this);
        wrapperAdapter = new WrapperAdapter(resultAdapter);
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        // The load-more footer stays hidden until a reply shows a full page.
        wrapperAdapter.setShowLoadMore(false);
        layoutManager = new BaseLinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapperAdapter);
        apiClient = ApiFactory.createClient();
        searchApi = apiClient.create(UserSearchApi.class);
        loadingView.showLoading();
        loadingView.setClickable(true);
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading();
                // A retry starts again from page 1 with whichever loader matches the current
                // keyword.
                page = 1;
                if (StringUtils.isNotEmpty(keyword)) {
                    searchUsers(keyword);
                } else {
                    loadUsers();
                }
            }
        });
        loadUsers();
        KeyboardUtils.showSoftInput(searchEditText);
        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                // The page is bumped before the request, and only the keyword search rolls it back
                // on failure.
                page++;
                if (TextUtils.isEmpty(keyword)) {
                    loadUsers();
                } else {
                    searchByKeyword(keyword);
                }
            }
        });
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(searchEditText);
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException only at the caller's
     * assignment.
     */
    public <T extends View> T findView(View context, int viewId) {
        return (T) context.findViewById(viewId);
    }

    private void search(String keyword) {
        Log.e("search", "搜索 --- " + keyword + " , last = " + this.keyword);
        //搜索关键词变化，需要重置page
        if (!StringUtils.equals(keyword, this.keyword)) {
            Log.e("search", "page ==1 ");
            // Example: after paging to page 3 for "a", typing "ab" sends page 1 for "ab".
            page = 1;
        }
        this.keyword = keyword;
        // Any earlier pending search is dropped, so only the last edit within 500 ms reaches the
        // server.
        handler.removeCallbacks(searchRunnable);
        if (!TextUtils.isEmpty(keyword)) {
            clearButton.setVisibility(View.VISIBLE);
            handler.postDelayed(searchRunnable, 500);
        } else {
            noDataView.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            // The list is blanked first while the follow list reloads.
            results.clear();
            wrapperAdapter.notifyChange(results);
            loadUsers();
        }
    }

    private void runSearch() {
        searchUsers(keyword);
    }

    public void release() {
        if (searchEditText != null) {
            hideKeyboard();
        }
        // Removes every pending callback, including the debounced search, so none of them runs
        // after release.
        handler.removeCallbacksAndMessages(null);
        if (apiClient != null) {
            // In-flight follow and search calls made through this client are cancelled.
            apiClient.cancelAll();
        }
    }

    private void loadUsers() {
        // A pending keyword search is cancelled so its late reply cannot replace the default list.
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        // A signed-out user gets no follow request; the overlay is hidden and load-more is turned
        // off.
        if (!UserManager.getInstance().isLogin()) {
            loadingView.hideLoading();
            wrapperAdapter.setShowLoadMore(false);
        } else {
            userRequest = searchApi.getUserFollow(page, pageSize, UserManager.getInstance().getUserId());
            userRequest.enqueue(new SimpleApiCall() {
                @Override
                public void onComplete(Object data) throws Exception {
                    handleUsers((BaseApiListData<UserSearchResult>) data);
                }

                public void handleUsers(BaseApiListData<UserSearchResult> resultBaseApiListData) throws Exception {
                    List<UserSearchResult> userSearchResults = resultBaseApiListData.getList();
                    // Page 1 replaces the list and later pages append to it. With pageSize 20, a
                    // reply of 20 rows keeps load-more on, while 7 rows ends it.
                    if (page == 1) {
                        results.clear();
                    }
                    results.addAll(userSearchResults);
                    wrapperAdapter.notifyChange(results);
                    loadingView.hideLoading();
                    if (CollectionUtils.size(userSearchResults) >= pageSize) {
                        wrapperAdapter.loadMoreEnd(true, true);
                    } else {
                        wrapperAdapter.loadMoreEnd(false, false);
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    if (CollectionUtils.isEmpty(results)) {
                        loadingView.showNetworkError();
                    } else {
                        // showResults gets a copy because it clears results before adding rows
                        // back; passing results itself would leave the list empty.
                        showResults(new ArrayList<>(results));
                    }
                }
            });
        }
    }


    /**
     * Called only when the follow list fails with rows on screen. If the list is empty it shows
     * the no-data view. Otherwise, if a keyword has been typed since, it clears the list and
     * starts a keyword search; if not, it restores the copy with load-more hidden.
     */
    private void showResults(List<UserSearchResult> userSearchResults) {
        loadingView.hideLoading();
        if (userSearchResults != null && userSearchResults.size() > 0) {
            noDataView.setVisibility(View.GONE);
            results.clear();
            if (StringUtils.isNotEmpty(keyword)) {
                wrapperAdapter.notifyChange(results);
                searchUsers(keyword);
            } else {
                results.addAll(userSearchResults);
                wrapperAdapter.notifyChange(results);
                wrapperAdapter.setShowLoadMore(false);
            }
        } else {
            wrapperAdapter.setShowLoadMore(false);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point for the debounced run, for retry and for showResults; load-more calls
     * searchByKeyword directly.
     */
    private void searchUsers(String keyword) {
        searchByKeyword(keyword);
    }

    private void searchByKeyword(String key) {
        // Both pending requests are cancelled, so a slower earlier reply cannot mix into this
        // keyword's results.
        if (searchRequest != null) {
            searchRequest.cancel();
        }
        if (userRequest != null) {
            userRequest.cancel();
        }
        Log.e("search", "current  = " + page + " , key = "+key);
        searchRequest = searchApi.searchUser(key, page, pageSize);
        searchRequest.enqueue(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(Object data) throws Exception {
                handleItems((List<UserSearchItemBean>) data);
            }

            public void handleItems(List<UserSearchItemBean> userSearchItemBeans) throws Exception {
                if (page == 1) {
                    results.clear();
                }
                results.addAll(UserSearchItemConverter.toResults(userSearchItemBeans));
                wrapperAdapter.notifyChange(results);
                // The full-page test counts the items the server returned, not the converted rows.
                if (CollectionUtils.size(userSearchItemBeans) >= pageSize) {
                    wrapperAdapter.loadMoreEnd(true, true);
                } else {
                    wrapperAdapter.loadMoreEnd(false, false);
                }
                loadingView.hideLoading();
                // The no-data view reflects the whole list, so an empty later page does not show
                // it.
                updateNoDataVisibility(CollectionUtils.isEmpty(results));
            }

            // A failed keyword search rolls back the bumped page; with nothing on screen the error
            // overlay with retry is shown, otherwise the current rows are kept.
            @Override
            public void onFailed(Throwable e) {
                if (page > 1) {
                    page--;
                }
                if (CollectionUtils.isEmpty(results)) {
                    loadingView.showNetworkError();
                } else {
                    loadingView.hideLoading();
                    // Load-more stays enabled, so the next scroll asks for the same page again.
                    wrapperAdapter.loadMoreEnd(true, true);
                }
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void updateNoDataVisibility(boolean resultEmpty) {
        if (!resultEmpty) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    public void setClickListener(UserSearchClickListener listener) {
        clickListener = listener;
    }
}
