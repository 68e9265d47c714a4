/*
 * Shows either the stored search history or paged video search results in one list, switching
 * between them by keyword. A history load reads saved VideoInfoSearchBean rows, sorts them and
 * keeps at most ten, and it resets the keyword state so the next search always fires. search()
 * starts at page 1, and the load-more footer raises page and calls requestSearch again; each
 * response is turned into VideoInfoSearchBean items and added to items. Every change to items ends
 * in refreshAdapter, which hands the whole list to the wrapping adapter. Tapping a result saves it
 * to history and opens the detail fragment; tapping delete removes the row and reloads history.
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
import com.yixia.bean.search.videoinfo.VideoInfoItemBean;
import com.yixia.db.search.VideoInfoSearchDao;
import com.yixia.mpsearch.R;
import com.yixia.router.MediaDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.search.SoftInputUtils;
import com.yixia.search.adapter.VideoInfoAdapter;
import com.yixia.search.bean.VideoInfoSearchBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.widget.load.LoadingOverlay;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * mp_search 搜索结果fragment
 **/

public class SearchResultFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private VideoInfoAdapter resultAdapter;

    private WrapperAdapter wrapperAdapter;

    private LoadingOverlay loadingView;

    /**
     * Backing list shared by history and search modes; the wrapper adapter is always given this
     * same list.
     */
    private List<BaseItemData> items = new ArrayList<>();

    /**
     * Scratch list reused by convertResults for one response at a time; its entries are copied
     * into items, so clearing it later does not empty items.
     */
    private List<VideoInfoSearchBean> searchBeans = new ArrayList<>();

    /**
     * Page 0 only before the first search; search() sets it to 1, and each load-more adds one.
     */
    private int page = 0;

    private int pageSize = 20;

    public String keyword = "";

    public boolean loading = false;

    /**
     * Keyword of the last request started by search(); equal text is ignored until loadHistory
     * resets this to an empty string.
     */
    private String lastKeyword = "";

    private ApiService searchApi;

    private ApiClient apiClient;

    /**
     * In-flight request, kept so a newer search or a history load can cancel it before its
     * callback writes into items.
     */
    private ApiCall2 currentRequest;

    public TextView nodataText;

    public RelativeLayout nodataLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mp_search_result_fragment_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup rootView = (ViewGroup) view.findViewById(R.id.mp_search_hot_rootview);
        loadingView = new LoadingOverlay(getActivity(), rootView);
        loadingView.hideLoading();
        // Retry repeats the current keyword at the current page, so a failed load-more retries the
        // same page.
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                requestSearch(keyword);
            }
        });
        apiClient = ApiFactory.createClient();
        searchApi = apiClient.create(ApiService.class);

        recyclerView = (RecyclerView) view.findViewById(R.id.mp_search_recycleview);
        BaseLinearLayoutManager baseLinearLayoutManager = new BaseLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(baseLinearLayoutManager);
        resultAdapter = new VideoInfoAdapter();
        resultAdapter.setClickListeners(itemClickListener, deleteClickListener);
        wrapperAdapter = new WrapperAdapter(resultAdapter);
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        nodataText = (TextView) view.findViewById(R.id.mp_search_nodata);
        nodataText.setText("没有找到搜索的内容");
        nodataLayout = (RelativeLayout) view.findViewById(R.id.mp_search_nodata_rootview);
        recyclerView.setAdapter(wrapperAdapter);
        // Each footer trigger moves to the next page before requesting; with pageSize 20, the
        // third call asks for page 4.
        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                page++;
                requestSearch(keyword);
            }
        });
        // The fragment opens in history mode until a keyword arrives.
        loadHistory();
    }

    public void loadHistory() {
        try {
            // Cancelling here keeps a late search response from replacing the history list once
            // history is shown.
            if (currentRequest != null) {
                currentRequest.cancel();
                loadingView.hideLoading();
            }
            // Both keywords are cleared so that searching the same text again, e.g. "cat", then
            // clearing, then "cat", still sends a request.
            keyword = "";
            lastKeyword = "";
            VideoInfoSearchDao dao = new VideoInfoSearchDao(VideoInfoSearchBean.class);
            List<VideoInfoSearchBean> list = dao.getQueryBuilder().query();
            // Order comes from VideoInfoSearchBean's own compareTo; only the first ten after
            // sorting are shown.
            Collections.sort(list);
            if(list != null && list.size() > 10){
                setItems(list.subList(0,10));
            }else {
                setItems(list);
            }
            nodataLayout.setVisibility(View.GONE);
            // History has no paging, so the load-more footer is turned off.
            wrapperAdapter.loadMoreEnd(false);
            wrapperAdapter.setShowLoadMore(false);
        } catch (Exception e) {
            Logger.e("SearchLog", "用户搜索 显示历史 查询数据库出现问题" + e.fillInStackTrace());
        }
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row's tag carries its bean; views without a bean tag are ignored.
            if (v.getTag() != null && v.getTag() instanceof VideoInfoSearchBean) {
                VideoInfoSearchDao authordao = new VideoInfoSearchDao(VideoInfoSearchBean.class);
                VideoInfoSearchBean bean =(VideoInfoSearchBean)v.getTag();
                // isCache is true only while the bean is written, so the stored row has the flag
                // set, while the object still in the list goes back to false.
                bean.isCache = true;
                // The current time is saved with the row for the history ordering.
                bean.setOridebytime(System.currentTimeMillis());
                authordao.insert(bean);
                Logger.e("SearchLog", "视频内容添加进入数据库");
                bean.isCache = false;
                SoftInputUtils.hideSoftInput(getActivity());
                MediaDetailFragmentRouter router =(MediaDetailFragmentRouter) new YxRouter().createRouterService(getContext(),
                        MediaDetailFragmentRouter.class);
                BaseFragment detail = (BaseFragment) router.startInfoFragment().getV4Fragment();
                Bundle bundle = new Bundle();
                // Passes the smid, or an empty string when it is missing, as the only argument to
                // the detail fragment.
                bundle.putString("smid", StringUtils.isNotEmpty(((VideoInfoSearchBean) v.getTag()).getSmid()) ? ((VideoInfoSearchBean) v.getTag()).getSmid() : "");
                detail.setArguments(bundle);
                ((BaseFragment) getParentFragment()).start(detail);
            }
        }
    };

    public View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof VideoInfoSearchBean) {
                VideoInfoSearchBean bean = (VideoInfoSearchBean) v.getTag();
                VideoInfoSearchDao dao = new VideoInfoSearchDao(VideoInfoSearchBean.class);
                // After the row is deleted, the history list is reloaded from the database rather
                // than edited in place.
                dao.delete(bean);
                loadHistory();
            }
        }
    };


    public void search(String key) {
        keyword = key;
        // Repeated text, e.g. the same key sent twice by text and IME events, starts no new
        // request; only a change resets to page 1.
        if (!keyword.equals(lastKeyword)) {
            lastKeyword = keyword;
            page = 1;
            requestSearch(key);
        }
    }

    /**
     * 接口加载数据
     */
    private void requestSearch(final String newKeyword) {
        // Empty keywords send nothing, so a retry or load-more in history mode does nothing.
        if (StringUtils.isNotEmpty(newKeyword)) {
            // Only one request is live at a time; the previous page or keyword is cancelled first.
            if (currentRequest != null) {
                currentRequest.cancel();
            }
            if (searchApi != null) {
                currentRequest = searchApi.searchVideo(newKeyword, page, pageSize);
                currentRequest.execute(new ApiCallback() {
                    @Override
                    public void onComplete(Object o) throws Exception {
                        handleResults((List<VideoInfoItemBean>) o);
                    }

                    @Override
                    public void onStart() {
                        // The full-screen loader appears only for a first page; load-more relies
                        // on the list footer.
                        if (page == 1) {
                            loadingView.showLoading();
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        loading = false;
                        loadingView.hideLoading();
                        // Connectivity failures show the overlay's network error, whose retry
                        // calls requestSearch again.
                        if (throwable instanceof NetWorkInvalidException || throwable instanceof UnknownHostException) {
                            loadingView.showNetworkError();
                        } else {
                            // For other failures, the no-data view appears only when a first page
                            // failed and the list is empty, so earlier pages stay visible.
                            if (page == 1 && items != null && items.size() <= 0) {
                                nodataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onEnd() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    /**
                     * 获取视频信息
                     */
                    public void handleResults(List<VideoInfoItemBean> results) throws Exception {
                        // A first page replaces whatever was listed (history or an older keyword);
                        // later pages append.
                        if (page == 1) {
                            clearItems();
                        }
                        nodataLayout.setVisibility(View.GONE);
                        loadingView.hideLoading();
                        if (results != null && results.size() > 0) {
                            convertResults(results);

                            // A full page (20 of 20) is taken to mean more may follow and keeps
                            // the footer active; a short page such as 7 ends paging.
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
                        // An empty first page shows the no-data view; an empty later page leaves
                        // the loaded items as they are.
                        if (items != null && items.size() <= 0) {
                            if (page == 1) {
                                nodataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * 清空items数据
     */
    public void clearItems() {
        items.clear();
        refreshAdapter();
    }

    /**
     * 请求接口返回的数据转化成 搜索数据
     */
    public void convertResults(List<VideoInfoItemBean> results) {
        // Each non-empty response is mapped into fresh beans in searchBeans, then added to items
        // in one append.
        if (searchBeans != null) {
            if (results != null && results.size() > 0) {
                searchBeans.clear();
                for (int i = 0; i < results.size(); i++) {
                    VideoInfoSearchBean searchBean = new VideoInfoSearchBean();
                    // A null result still adds an empty bean, so the bean count always equals the
                    // response size.
                    if (results.get(i) != null) {
                        if (StringUtils.isNotEmpty(results.get(i).getSmid())) {
                            searchBean.setSmid(results.get(i).getSmid());
                        }
                        // The cover picture is taken from the first meta_data entry only, and only
                        // when every level of the chain is present.
                        if (results.get(i).getMeta_data() != null && results.get(i).getMeta_data().size() > 0 && results.get(i).getMeta_data().get(0) != null && results.get(i).getMeta_data().get(0).getPics() != null &&
                                StringUtils.isNotEmpty(results.get(i).getMeta_data().get(0).getPics().getPic())) {
                            searchBean.setVideo_pic(results.get(i).getMeta_data().get(0).getPics().getPic());
                        }
                        if (results.get(i).getMeta_data() != null && results.get(i).getMeta_data().size() > 0 && results.get(i).getMeta_data().get(0) != null) {
                            searchBean.setVideoType(results.get(i).getMeta_data().get(0).getType());
                        }
                        if (StringUtils.isNotEmpty(results.get(i).getDescription())) {
                            searchBean.setVideo_title(results.get(i).getDescription());
                        }
                        if (results.get(i).getUser() != null && StringUtils.isNotEmpty(results.get(i).getUser().getNick())) {
                            searchBean.setVideo_name(results.get(i).getUser().getNick());
                        }
                        // A view count of 0 leaves the play-count text unset instead of showing
                        // "0".
                        if (results.get(i).getMeta_data() != null && results.get(i).getMeta_data().size() > 0 && results.get(i).getMeta_data().get(0) != null
                                && results.get(i).getMeta_data().get(0).getViews_count() != 0) {
                            searchBean.setVideo_play_time(results.get(i).getMeta_data().get(0).getViews_count() + "");
                        }

                    }
                    searchBeans.add(searchBean);
                }
                appendItems(searchBeans);
            }
        }
    }


    /**
     * 添加list数据
     */
    public void appendItems(List<? extends BaseItemData> list) {
        // A null list still refreshes the adapter, which then redraws the unchanged items.
        if (list != null) {
            this.items.addAll(list);
        }
        refreshAdapter();
    }

    /**
     * 重置list 数据
     */
    public void setItems(List<? extends BaseItemData> list) {
        // Replaces the contents of the same list object rather than assigning a new one, so the
        // adapter keeps working on items.
        if (this.items != null) {
            this.items.clear();
        }
        if (list != null) {
            this.items.addAll(list);
        }
        refreshAdapter();
    }


    /**
     * 刷新adapter
     */
    public void refreshAdapter() {
        // Calls before the adapter exists in onViewCreated change only items; the list is shown at
        // the next refresh.
        if (this.wrapperAdapter != null) {
            this.wrapperAdapter.notifyChange(items);
        }
    }

    /**
     * 刷新页面
     */

    public void refresh() {
        // Clears the screen first, then refills it from stored history and resets the keyword
        // state.
        clearItems();
        loadHistory();
    }
}
