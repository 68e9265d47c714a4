/*
 * Drives the map place search. Without a keyword it lists the saved place history, and with one it
 * pages results from the searchLocations API. search is the entry point for typed keywords and
 * loadHistory for the history view. Both fill the shared items list, which notifyAdapter pushes
 * whole into a WrapperAdapter around a MapSearchAdapter. Tapping a place saves it through
 * MapSearchDao and opens MapTopicFragment through the parent fragment. The location row opens
 * MapLocationFragment, after which needRefresh makes onSupportVisible reload the history. Each new
 * search or history load cancels the request held in currentRequest.
 */
package com.yixia.search.feed;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.yixia.bean.search.map.MapSearchItemBean;
import com.yixia.db.search.MapSearchDao;
import com.yixia.map.ui.MapTopicFragment;
import com.yixia.mpsearch.R;
import com.yixia.search.SoftInputUtils;
import com.yixia.search.adapter.MapSearchAdapter;
import com.yixia.search.bean.MapSearchBean;
import com.yixia.search.bean.MapSearchLocationBean;
import com.yixia.search.bean.SearchHistoryBean;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.widget.load.LoadingOverlay;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapSearchFragment extends BaseFragment {
    private ApiClient netClient;
    private ApiService apiService;
    /**
     * Holds the most recent search call, which is cancelled before a new one starts and when
     * history is shown.
     */
    private ApiCall2 currentRequest;
    private LoadingOverlay loadHelper;
    private RecyclerView recyclerView;
    private MapSearchAdapter mapSearchAdapter;
    private WrapperAdapter wrapperAdapter;
    public RelativeLayout emptyLayout;
    public TextView emptyTextView;
    private List<BaseItemData> items;
    /**
     * Scratch list reused by addSearchResults: it is cleared on each call after its beans have
     * already been copied into items.
     */
    private List<MapSearchBean> searchBeans;
    /**
     * Page number sent to the API, starting at 1. search resets it to 1 and the load-more callback
     * advances it.
     */
    private int page;
    private int pageSize;
    public String keyword;
    /**
     * Keyword of the last search actually sent; search skips the request when the new keyword
     * equals it.
     */
    public String lastKeyword;
    public boolean isLoading;
    /**
     * Set when the nearby-locations screen is opened, so that history is reloaded on return.
     */
    public boolean needRefresh;
    public View.OnClickListener itemClickListener;
    public View.OnClickListener deleteClickListener;
    public View.OnClickListener searchClickListener;

    public MapSearchFragment() {
        this.items = new ArrayList();
        this.searchBeans = new ArrayList();
        this.page = 1;
        this.pageSize = 20;
        this.keyword = "";
        this.lastKeyword = "";
        this.isLoading = false;
        this.needRefresh = false;
        this.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only rows tagged with a MapSearchBean react, which covers both search results
                // and history entries.
                if(view.getTag() != null && view.getTag() instanceof MapSearchBean) {
                    MapSearchDao dao = new MapSearchDao(MapSearchBean.class);
                    MapSearchBean bean = (MapSearchBean) view.getTag();
                    // The tapped bean itself is saved with a fresh timestamp from setOridebytime,
                    // and isCache is true only for the insert.
                    bean.isCache = true;
                    bean.setOridebytime(System.currentTimeMillis());
                    dao.insert(bean);
                    Logger.e("jdoe", "地点添加进入数据库");
                    bean.isCache = false;
                    SoftInputUtils.hideSoftInput(MapSearchFragment.this.getActivity());
                    // The topic screen is started through the parent fragment, which must be a
                    // BaseFragment for the cast to succeed.
                    MapTopicFragment fragment = new MapTopicFragment();
                    Bundle b = new Bundle();
                    b.putString("lat", bean.getLat());
                    b.putString("lng", bean.getLng());
                    b.putString("title", bean.getMap_name());
                    fragment.setArguments(b);
                    ((BaseFragment)MapSearchFragment.this.getParentFragment()).start(fragment);
                }

            }
        };
        this.deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getTag() != null && view.getTag() instanceof MapSearchBean) {
                    MapSearchBean bean = (MapSearchBean) view.getTag();
                    MapSearchDao dao = new MapSearchDao(MapSearchBean.class);
                    // After a delete, loadHistory rebuilds the list from the database, which also
                    // clears any keyword.
                    dao.delete(bean);
                    MapSearchFragment.this.loadHistory();
                }

            }
        };
        this.searchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputUtils.hideSoftInput(MapSearchFragment.this.getActivity());
                MapLocationFragment fragment = new MapLocationFragment();
                ((BaseFragment)MapSearchFragment.this.getParentFragment()).start(fragment);
                // Set after the child screen starts, so that onSupportVisible later shows the
                // places it saved.
                MapSearchFragment.this.needRefresh = true;
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.mp_search_result_fragment_layout,null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup rootView = (ViewGroup)view.findViewById(R.id.mp_search_hot_rootview);
        this.loadHelper = new LoadingOverlay(this.getActivity(), rootView);
        this.loadHelper.hideLoading();
        this.loadHelper.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                // Retry repeats the current keyword at the current page, so a failed later page is
                // retried instead of restarting at page 1.
                MapSearchFragment.this.requestSearch(MapSearchFragment.this.keyword);
            }
        });
        this.netClient = ApiFactory.createClient();
        this.apiService = this.netClient.create(ApiService.class);
        this.recyclerView = (RecyclerView)view.findViewById(R.id.mp_search_recycleview);
        BaseLinearLayoutManager locationManager = new BaseLinearLayoutManager(this.getContext(), 1, false);
        this.recyclerView.setLayoutManager(locationManager);
        this.mapSearchAdapter = new MapSearchAdapter();
        this.mapSearchAdapter.setClickListeners(this.itemClickListener, this.deleteClickListener, this.searchClickListener);
        this.wrapperAdapter = new WrapperAdapter(this.mapSearchAdapter);
        this.wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        this.emptyTextView = (TextView)view.findViewById(R.id.mp_search_nodata);
        this.emptyLayout = (RelativeLayout)view.findViewById(R.id.mp_search_nodata_rootview);
        this.emptyTextView.setText("没有找到搜索的地点");
        this.recyclerView.setAdapter(this.wrapperAdapter);
        this.wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                // The page is advanced before the request, for example from 1 to 2, and
                // requestSearch sends that page with pageSize 20.
                MapSearchFragment.this.page = MapSearchFragment.this.page + 1;
                MapSearchFragment.this.requestSearch(MapSearchFragment.this.keyword);
            }
        });
        // The screen opens on the history list before any keyword is entered.
        this.loadHistory();
    }

    public void loadHistory() {
        try {
            if(this.currentRequest != null) {
                // A search still in flight is cancelled and its overlay hidden before the history
                // is shown.
                this.currentRequest.cancel();
                this.loadHelper.hideLoading();
            }

            // Both keywords are cleared so the next search call sends even a keyword identical to
            // the previous one.
            this.keyword = "";
            this.lastKeyword = "";
            MapSearchDao dao = new MapSearchDao(MapSearchBean.class);
            List e = dao.getQueryBuilder().query();
            // Rows follow MapSearchBean's natural ordering, and at most the first ten are shown;
            // with 14 saved places, 10 appear.
            Collections.sort(e);
            if(e != null && e.size() > 10) {
                this.setHistoryItems(e.subList(0, 10));
            } else {
                this.setHistoryItems(e);
            }

            // History is not paged, so the load-more footer is switched off.
            this.emptyLayout.setVisibility(View.GONE);
            this.wrapperAdapter.loadMoreEnd(false);
            this.wrapperAdapter.setShowLoadMore(false);
        } catch (Exception ex) {
            Logger.e("jdoe", "地点搜索 显示历史 " + "查询数据库出现问题" + ex.fillInStackTrace());
        }

    }

    /**
     * Works like loadHistory, but empties the list and refreshes the adapter first.
     */
    public void refreshHistory() {
        this.clearItems();
        this.loadHistory();
    }

    public void search(String keyword) {
        this.keyword = keyword;
        // Repeated calls with an unchanged keyword, such as "park" then "park", send only one
        // request. A changed keyword restarts at page 1.
        if(!this.keyword.equals(this.lastKeyword)) {
            this.lastKeyword = this.keyword;
            this.page = 1;
            this.requestSearch(keyword);
        }

    }

    private void requestSearch(String keyword) {
        // Nothing is sent unless StringUtils.isNotEmpty accepts the keyword, which keeps retry and
        // load-more inert after loadHistory has cleared it.
        if(StringUtils.isNotEmpty(keyword)) {
            if(this.currentRequest != null) {
                this.currentRequest.cancel();
            }

            // apiService exists only after onViewCreated, so a search issued before that is
            // dropped.
            if(this.apiService != null) {
                this.currentRequest = this.apiService.searchLocations(keyword, this.page, this.pageSize);
                this.currentRequest.enqueue(new ApiCallback() {
                    @Override
                    public void onComplete(Object o) throws Exception {
                        this.handleResults((List)o);
                    }

                    @Override
                    public void onStart() {
                        // The full-screen overlay is used only for the first page; later pages
                        // rely on the load-more footer.
                        if(MapSearchFragment.this.page == 1) {
                            MapSearchFragment.this.loadHelper.showLoading();
                        }

                    }

                    public void handleResults(List<MapSearchItemBean> list) throws Exception {
                        // Page 1 replaces the list, and later pages append to it.
                        if(MapSearchFragment.this.page == 1) {
                            MapSearchFragment.this.clearItems();
                        }

                        MapSearchFragment.this.emptyLayout.setVisibility(View.GONE);
                        MapSearchFragment.this.loadHelper.hideLoading();
                        if(list != null && list.size() > 0) {
                            MapSearchFragment.this.addSearchResults(list);
                            // A full page keeps load-more on: 20 results with pageSize 20 leave it
                            // on, while 7 results turn it off.
                            if(list.size() >= MapSearchFragment.this.pageSize) {
                                MapSearchFragment.this.wrapperAdapter.setShowLoadMore(true);
                                MapSearchFragment.this.wrapperAdapter.loadMoreEnd(true);
                            } else {
                                MapSearchFragment.this.wrapperAdapter.setShowLoadMore(false);
                                MapSearchFragment.this.wrapperAdapter.loadMoreEnd(false);
                            }
                        } else {
                            MapSearchFragment.this.wrapperAdapter.setShowLoadMore(false);
                            MapSearchFragment.this.wrapperAdapter.loadMoreEnd(false);
                        }

                        // The empty message appears only when the first page left the list empty.
                        if(MapSearchFragment.this.items != null && MapSearchFragment.this.items.size() <= 0 && MapSearchFragment.this.page == 1) {
                            MapSearchFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onEnd() {
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        MapSearchFragment.this.isLoading = false;
                        MapSearchFragment.this.loadHelper.hideLoading();
                        // Network failures show the overlay's network error, whose retry calls
                        // requestSearch again. Any other failure on page 1 with nothing listed
                        // shows the empty message.
                        if(!(throwable instanceof NetWorkInvalidException) && !(throwable instanceof UnknownHostException)) {
                            if(MapSearchFragment.this.page == 1) {
                                if(MapSearchFragment.this.items != null && MapSearchFragment.this.items.size() <= 0) {
                                    MapSearchFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            MapSearchFragment.this.loadHelper.showNetworkError();
                        }

                    }
                });
            }
        }

    }

    public void clearItems() {
        this.items.clear();
        this.notifyAdapter();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // When onSupportVisible runs after the nearby-locations screen was opened, history is
        // reloaded once and the flag cleared.
        if(this.needRefresh) {
            this.loadHistory();
            this.needRefresh = false;
        }

    }

    public void addSearchResults(List<MapSearchItemBean> results) {
        // A null or empty result list leaves items untouched.
        if(this.searchBeans != null && results != null && results.size() > 0) {
            this.searchBeans.clear();

            for(int bean = 0; bean < results.size(); ++bean) {
                MapSearchBean b = new MapSearchBean();
                // A null entry still adds a blank MapSearchBean, keeping one row per result.
                if(results.get(bean) != null) {
                    if(StringUtils.isNotEmpty(results.get(bean).getText())) {
                        b.setMap_name(results.get(bean).getText());
                    }

                    // Coordinates become strings by concatenation, matching the string lat and lng
                    // that the topic screen receives.
                    b.setLat(results.get(bean).getLat() + "");
                    b.setLng(results.get(bean).getLng() + "");
                }

                this.searchBeans.add(b);
            }

            // appendItems copies these beans into items, so clearing searchBeans on the next call
            // does not remove them from the list.
            this.appendItems(this.searchBeans);
        }

    }

    public void appendItems(List<? extends BaseItemData> items) {
        if(items != null) {
            this.items.addAll(items);
        }

        // The adapter is notified even when nothing was added.
        this.notifyAdapter();
    }

    public void setHistoryItems(List<? extends BaseItemData> items) {
        if(this.items != null) {
            this.items.clear();
        }

        // The location row always comes first. A SearchHistoryBean header and the entries follow
        // only when there is history, so 3 entries give 5 rows and none gives 1.
        this.items.add(new MapSearchLocationBean());
        if(items != null && items.size() > 0) {
            this.items.add(new SearchHistoryBean());
            this.items.addAll(items);
        }

        this.notifyAdapter();
    }

    public void notifyAdapter() {
        if(this.wrapperAdapter != null) {
            // The whole items list is handed over each time, with no finer change information.
            this.wrapperAdapter.notifyChange(this.items);
        }

    }
}
