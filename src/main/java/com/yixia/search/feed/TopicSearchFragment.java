/*
 * Shows topic search in a list. With no keyword it lists a hot-topic block followed by up to ten
 * stored history entries; with a keyword it pages through server results twenty at a time.
 * onViewCreated builds the overlay, adapter chain and API service, then starts the hot request and
 * the history query. onKeywordChanged starts page one of a search, the load-more callback and
 * retry re-run searchTopics for the current keyword and page, and loadHistory returns to the
 * history view. Every path edits the shared items list and then pushes it to the wrapper adapter
 * through refreshAdapter. Tapping a history or result entry stores it in the topic table and opens
 * the topic page; the delete button removes it and reloads history.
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
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.search.topic.TopicSearchItemBean;
import com.yixia.db.search.TopicSearchDao;
import com.yixia.mpsearch.R;
import com.yixia.search.SoftInputUtils;
import com.yixia.search.adapter.HotSearchAdapter;
import com.yixia.search.bean.HotDaySearchBean;
import com.yixia.search.bean.HotSearchTitleBean;
import com.yixia.search.bean.TopicSearchBean;
import com.yixia.search.bean.TopicSearchHostBean;
import com.yixia.topic.fragment.TopicFragment;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.widget.load.LoadingOverlay;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicSearchFragment extends BaseFragment {
    /**
     * Empty state: the text is set in onViewCreated, and the layout is made visible only when page
     * one ends with no rows.
     */
    public TextView emptyTextView;
    public RelativeLayout emptyLayout;

    private RecyclerView recyclerView;
    private HotSearchAdapter topicAdapter;
    private WrapperAdapter wrapperAdapter;

    private LoadingOverlay loadingLayout;

    private ApiService apiService;
    private ApiClient requestManager;
    /**
     * The outstanding search call, kept so a new search or loadHistory can cancel it before
     * starting over.
     */
    private ApiCall2 searchRequest;
    /**
     * Read only when not null, by the hot-row listeners, to put a title into the search box.
     */
    private SearchFragment searchFragment;

    /**
     * Backing list handed to the wrapper adapter on every refresh; it holds hot rows and history,
     * or search results, depending on the mode.
     */
    private List<BaseItemData> items = new ArrayList<>();
    /**
     * Reused buffer for one page of converted results; it is cleared per page, but items keeps its
     * own references after appendItems copies them in.
     */
    private List<TopicSearchBean> topicResults = new ArrayList<>();

    /**
     * One-based page number, reset to 1 by onKeywordChanged and raised by the load-more callback;
     * page 1 also decides the spinner, the clearing of old rows and the empty state.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * keyword is the query in use and lastKeyword the last one searched, compared by
     * onKeywordChanged to skip repeats; loadHistory resets both to empty.
     */
    public String keyword = "";
    public String lastKeyword = "";

    /**
     * True after a hot-topic response is handled; set false when the hot request or a search
     * fails.
     */
    public boolean hotLoaded = false;

    /**
     * Cached hot block (title plus rows), kept so replaceItems can put it back above the history.
     */
    private List<BaseItemData> hotItems = new ArrayList<>();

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
        // The overlay sits on the hot root view and starts hidden. Its retry re-runs searchTopics
        // with the current keyword and page, so a failed load-more page is retried rather than
        // page one.
        loadingLayout = new LoadingOverlay(getActivity(), rootView);
        loadingLayout.hideLoading();
        loadingLayout.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                searchTopics(keyword);
            }
        });

        requestManager = ApiFactory.createClient();
        apiService = requestManager.create(ApiService.class);

        recyclerView = (RecyclerView) view.findViewById(R.id.mp_search_recycleview);
        BaseLinearLayoutManager linearLayoutManager = new BaseLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Three click hooks go to the inner adapter: the left hot slot, the right hot slot, and
        // entry tap plus delete. The wrapper adds the loading and load-end footers around it.
        topicAdapter = new HotSearchAdapter();
        topicAdapter.setHotSearchClickListener(hotTopicClickListener);
        topicAdapter.setHotSearchMoreClickListener(hotTopicRightClickListener);
        topicAdapter.setTopicClickListeners(topicClickListener, topicDeleteListener);
        wrapperAdapter = new WrapperAdapter(topicAdapter);
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);

        emptyTextView = (TextView) view.findViewById(R.id.mp_search_nodata);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.mp_search_nodata_rootview);
        emptyTextView.setText("没有找到搜索的话题");
        recyclerView.setAdapter(wrapperAdapter);

        // Each load-more call raises page before searching, so the request fetches the next page;
        // searchTopics does nothing while keyword is empty.
        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                page++;
                searchTopics(keyword);
            }
        });
        // Whenever the hot response arrives, bindHotTopics prepends it at index 0 of the history,
        // so it lands above history regardless of timing.
        loadHotTopics();
        loadHistory();
    }


    /**
     * Fetches the hot topics. Success sets hotLoaded and binds the list; failure only clears
     * hotLoaded, leaving any earlier hotItems untouched.
     */
    public void loadHotTopics() {
        apiService.getHotTopics().enqueue(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(Object o) throws Exception {
                handleHotTopics((TopicSearchHostBean) o);
            }

            private void handleHotTopics(TopicSearchHostBean hostBean) throws Exception {
                hotLoaded = true;
                bindHotTopics(hostBean);
            }

            @Override
            public void onFailed(Throwable t) {
                hotLoaded = false;
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Rebuilds hotItems as a title entry followed by paired rows; a null response or a null list
     * returns early with nothing changed.
     */
    public void bindHotTopics(TopicSearchHostBean hostBean) {
        if (hostBean == null || hostBean.getList() == null) return;
        hotItems.clear();
        HotSearchTitleBean titleBean = new HotSearchTitleBean();
        titleBean.title = getResources().getString(R.string.feed_search_hot_title);
        hotItems.add(titleBean);
        List<TopicSearchHostBean.ListBean> beans = hostBean.getList();
        // two hot topics per row: even index on the left, odd index on the right
        for (int i = 0; i < beans.size(); i += 2) {
            HotDaySearchBean dayBean = new HotDaySearchBean();
            // The inner loop covers at most two beans, i and i+1, and since i is always even, j ==
            // i fills the left slot. With five beans the rows are (0,1), (2,3) and (4), the last
            // with an empty right slot.
            for (int j = i; j < i + 2 && j < beans.size(); j++) {
                if (j % 2 == 0) {
                    dayBean.setTitleleft("#" + beans.get(j).getName() + "#");
                    dayBean.setIdleft(beans.get(j).getStid());
                    // Type 2 is what the hot click listeners treat as a topic to open by its stid.
                    dayBean.setTypeleft(2);
                } else {
                    dayBean.setTitleRight("#" + beans.get(j).getName() + "#");
                    dayBean.setIdRight(beans.get(j).getStid());
                    dayBean.setTypeRight(2);
                }
            }
            hotItems.add(dayBean);
        }
        // Caps the block at six entries, the title plus five rows (up to ten topics), when it has
        // more than five. For example, 13 beans give 7 rows plus the title, 8 entries, which are
        // cut to 6. hotItems then becomes a subList view of newHotList.
        List<BaseItemData> newHotList = new ArrayList<>();
        newHotList.addAll(hotItems);
        try {
            if (newHotList != null && newHotList.size() > 5) {
                hotItems = newHotList.subList(0, 6);
            }
        } catch (Exception e) {

        }
        // Prepended above the history only; while a keyword's results show, the block waits in
        // hotItems until replaceItems shows the history again.
        if (StringUtils.isEmpty(keyword)) {
            items.addAll(0, hotItems);
            refreshAdapter();
        }

    }

    /**
     * Switches to the history view. It cancels any running search and hides its spinner, and
     * clears both keywords so the next non-empty keyword is searched again. It then shows the
     * first ten stored entries after sorting, beneath the hot block that replaceItems prepends.
     */
    public void loadHistory() {
        try {
            if (this.searchRequest != null) {
                this.searchRequest.cancel();
                loadingLayout.hideLoading();
            }
            keyword = "";
            lastKeyword = "";
            List<TopicSearchBean> list = new TopicSearchDao(TopicSearchBean.class).getQueryBuilder().query();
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
            Logger.e("devtag", "话题搜索 显示历史 查询数据库出现问题" + e.fillInStackTrace());
        }
    }

    /**
     * Empties the list and redraws first, then loads history, which puts the hot block and stored
     * entries back.
     */
    public void reloadHistory() {
        clearResults();
        loadHistory();
    }

    /**
     * keyword must not be null, since equals is called on it. A repeat of the last searched
     * keyword returns without a request; a new one restarts at page 1.
     */
    public void onKeywordChanged(String keyword) {
        this.keyword = keyword;
        if (this.keyword.equals(this.lastKeyword)) return;
        this.lastKeyword = this.keyword;
        page = 1;
        searchTopics(keyword);
    }

    private void searchTopics(String keyword) {
        // Empty keywords are ignored, so retry and load-more are no-ops in history mode.
        if (StringUtils.isNotEmpty(keyword)) {
            // Cancels the outstanding call before issuing the next one, so the field holds at most
            // one search request.
            if (searchRequest != null) {
                searchRequest.cancel();
            }
            if (apiService != null) {
                searchRequest = apiService.searchTopics(keyword, page, pageSize);
                searchRequest.enqueue(new ApiCallback() {
                    @Override
                    public void onStart() {
                        // Only the first page shows the full overlay; later pages rely on the
                        // adapter's loading footer.
                        if (page == 1) {
                            loadingLayout.showLoading();
                        }
                    }

                    @Override
                    public void onComplete(Object o) throws Exception {
                        handleResults((List<TopicSearchItemBean>) o);
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        hotLoaded = false;
                        loadingLayout.hideLoading();
                        // Connectivity failures show the overlay's network error with retry. Other
                        // failures show the empty state only when page one left the list empty.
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

                    // Page 1 clears everything shown before binding, hot rows and history
                    // included. A full page (size at least pageSize, 20) keeps the load-more
                    // footer on; a shorter or empty page turns it off, ending paging.
                    public void handleResults(List<TopicSearchItemBean> results) throws Exception {
                        if (page == 1) clearResults();
                        emptyLayout.setVisibility(View.GONE);
                        loadingLayout.hideLoading();
                        if (results != null && results.size() > 0) {
                            bindSearchResults(results);
                            if (results.size() >= pageSize) {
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

                        // The empty state is shown only when page one produced no rows at all.
                        if (items != null && items.size() <= 0 && page == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

        }
    }

    /**
     * Removes every row, hot block included, and redraws at once.
     */
    public void clearResults() {
        items.clear();
        refreshAdapter();
    }

    /**
     * Handles the left slot of a hot row, whose bean is carried in the view tag. Type 2 opens the
     * topic page with its stid. Any other type puts the left title into the search box through
     * searchFragment, when one is set.
     */
    public View.OnClickListener hotTopicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof HotDaySearchBean) {
                if (((HotDaySearchBean) v.getTag()).getTypeleft() == 2) {
                    SoftInputUtils.hideSoftInput(getActivity());
                    TopicFragment fragment = new TopicFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("stid", ((HotDaySearchBean) v.getTag()).getIdleft());
                    fragment.setArguments(bundle);
                    ((BaseFragment) (getParentFragment())).start(fragment);
                } else {
                    if (searchFragment != null) {
                        searchFragment.setSearchText(((HotDaySearchBean) v.getTag()).getTitleleft());
                    }
                }
            }
        }
    };

    public View.OnClickListener hotTopicRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof HotDaySearchBean) {
                if (((HotDaySearchBean) v.getTag()).getTypeRight() == 2) {
                    SoftInputUtils.hideSoftInput(getActivity());
                    TopicFragment fragment = new TopicFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("stid", ((HotDaySearchBean) v.getTag()).getIdRight());
                    fragment.setArguments(bundle);
                    ((BaseFragment) (getParentFragment())).start(fragment);
                } else {
                    if (searchFragment != null) {
                        searchFragment.setSearchText(((HotDaySearchBean) v.getTag()).getTitleRight());

                    }
                }
            }
        }
    };
    /**
     * Tapping a history or result entry first saves it in the topic table with isCache set and the
     * current time stamped. It then clears isCache on the in-memory bean and opens the topic page
     * for its stid inside the parent fragment.
     */
    public View.OnClickListener topicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof TopicSearchBean) {
                TopicSearchDao topicSearchDao = new TopicSearchDao(TopicSearchBean.class);
                TopicSearchBean topicSearchBean = (TopicSearchBean) v.getTag();
                topicSearchBean.isCache = true;
                topicSearchBean.setOridebytime(System.currentTimeMillis());
                topicSearchDao.insert(topicSearchBean);
                Logger.e("devtag", "话题添加进入数据库");
                topicSearchBean.isCache = false;
                SoftInputUtils.hideSoftInput(getActivity());
                TopicFragment fragment = new TopicFragment();
                Bundle bundle = new Bundle();
                bundle.putString("stid", topicSearchBean.getStid());
                fragment.setArguments(bundle);
                ((BaseFragment) (getParentFragment())).start(fragment);

            }
        }
    };
    /**
     * Deletes the tapped entry from the topic table and reloads history, which also cancels any
     * search and clears the keyword.
     */
    public View.OnClickListener topicDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof TopicSearchBean) {
                TopicSearchBean itemData = (TopicSearchBean) v.getTag();
                TopicSearchDao topicSearchDao = new TopicSearchDao(TopicSearchBean.class);
                topicSearchDao.delete(itemData);
                loadHistory();
            }
        }
    };

    /**
     * Converts one page of server results into TopicSearchBean rows and appends them; a null or
     * empty page returns without touching items. A null entry still adds a blank bean.
     */
    public void bindSearchResults(List<TopicSearchItemBean> results) {
        if (topicResults == null || results == null || results.size() <= 0) return;
        topicResults.clear();
        for (int i = 0; i < results.size(); i++) {
            TopicSearchBean bean = new TopicSearchBean();
            if (results.get(i) != null) {
                if (StringUtils.isNotEmpty(results.get(i).getStid())) {
                    bean.setStid(results.get(i).getStid());
                }
                if (StringUtils.isNotEmpty(results.get(i).getName())) {
                    bean.setTopic_name(results.get(i).getName());
                }
                // A non-zero post count becomes the description, e.g. 12 gives "12篇帖子"; zero gives
                // an empty description.
                if (results.get(i).getMedia_cnt() != 0l) {
                    bean.setTopic_des(results.get(i).getMedia_cnt() + "篇帖子");
                } else {
                    bean.setTopic_des("");
                }
            }
            topicResults.add(bean);
        }
        appendItems(topicResults);
    }


    /**
     * Adds behind the existing rows, so earlier pages stay; a null list only triggers a redraw.
     */
    public void appendItems(List<? extends BaseItemData> datas) {
        if (datas != null) items.addAll(datas);
        refreshAdapter();
    }

    /**
     * Rebuilds items as the hot block first, then datas. hotItems is empty until the hot response
     * is bound, so earlier calls show datas alone.
     */
    public void replaceItems(List<? extends BaseItemData> datas) {
        if (items != null)
            items.clear();
        if (this.hotItems != null && this.items != null) {
            this.items.clear();
            this.items.addAll(0, this.hotItems);
        }
        if (datas != null) {
            items.addAll(datas);
        }
        refreshAdapter();
    }

    /**
     * No-op until onViewCreated creates the wrapper adapter; after that, hands it the shared items
     * list.
     */
    public void refreshAdapter() {
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyChange(items);
        }
    }

}
