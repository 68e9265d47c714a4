/*
 * Screen that lists posts tied to one place below a map header. onViewCreated reads the place from
 * its arguments and builds the API client. It also builds a three-column grid whose header is a
 * MapTopHolder, and wires pull-to-refresh, retry and load-more to resetAndLoad or loadTopics. Each
 * request fetches one page. renderTopics builds a hot section and a latest section on page 1 and
 * appends only latest items after that. spanSizeLookup and the item click handler both index the
 * shared items list, offset by the header count, and the map header receives this fragment's
 * lifecycle calls.
 */
package com.yixia.map.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.topic.MapTopicBean;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.map.api.MapApi;
import com.yixia.map.bean.MapLocationBean;
import com.yixia.map.holder.MapTopHolder;
import com.yixia.mpsearch.R;
import com.yixia.router.MediaDetailFragmentRouter;
import com.yixia.router.SearchFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.topic.adapter.TopicAdapter;
import com.yixia.topic.bean.TopicTileBean;
import com.yixia.topic.view.GridSpacingDecoration;
import com.yixia.video.videoeditor.ui.BaseTitleBarFragment;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseGridLayoutManager;
import com.yixia.widget.load.LoadingOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：地图详情
 */

public class MapTopicFragment extends BaseTitleBarFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ImageView backButton;//返回
    private TextView titleView;//标题title
    private WrapperAdapter wrapperAdapter;
    private TopicAdapter topicAdapter;//适配器
    /**
     * Backing list for the grid, excluding headers; an adapter position minus getHeadersCount()
     * indexes into it.
     */
    private List<BaseItemData> items = new ArrayList<>();
    /**
     * Next page to request; resetAndLoad sets it to 1, and handleResult increments it after every
     * response, empty or not.
     */
    private int page = 1;
    private int pageSize = 20;
    private GridSpacingDecoration spaceDecoration;

    private LoadingOverlay loadingView;//加载动画
    private View noDataView;//无数据提示
    private MpPtrFrameLayout refreshLayout;//刷新控件
    private MapApi mapApi;
    private ApiClient apiClient;
    private ApiCall2<MapTopicBean> topicCall;//请求call

    /**
     * Sent as request parameters and given to the header; replaced by the argument values in
     * onViewCreated whenever arguments exist.
     */
    private String latitude = "0.0";
    private String longitude = "0.0";
    private String title;//地名
    /**
     * Header slot returned by addHeaderView, used to bind the location bean to the map header.
     */
    private int headerPosition;
    private MapTopHolder mapHeader;

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.mp_map_header_layout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mp_sigle_map_fragment_layout;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getArguments() != null){
            latitude = getArguments().getString("lat");
            longitude = getArguments().getString("lng");
            title = getArguments().getString("title");
        }
        //初始化api
        apiClient = ApiFactory.createClient();
        mapApi = apiClient.create(MapApi.class);

        backButton = (ImageView) view.findViewById(R.id.mp_topic_header_back);
        titleView = (TextView) view.findViewById(R.id.mp_topic_header_title);
        titleView.setText(title);
        backButton.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.mp_search_recycleview);
        refreshLayout = findView(mRootView, R.id.topic_refresh_layout);
        refreshLayout.disableWhenHorizontalMove(true);
        // Pull-to-refresh restarts from page 1 through resetAndLoad; loadAfter ends the refresh
        // indicator.
        refreshLayout.setPtrLoadCallBack(new MpPtrFrameLayout.PtrLoadCallBack() {
            @Override
            public void loadBefore() {

            }
            @Override
            public void load() {
                resetAndLoad();
            }
            @Override
            public void loadAfter() {
                if (refreshLayout != null) {
                    refreshLayout.loadEnd();
                }
            }
        });

        noDataView = findView(view, R.id.mpsearch_nodata_tips);
        ViewGroup rootViewGroup = (ViewGroup) view.findViewById(R.id.mp_topic_fragment_rootview);
        // The loading overlay covers the root container and starts hidden; its retry action also
        // restarts from page 1.
        loadingView = new LoadingOverlay(getActivity(), rootViewGroup);
        loadingView.hideLoading();
        noDataView = findView(view, R.id.mpsearch_nodata_tips);
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                resetAndLoad();
            }
        });
        // The search button in the empty-state view opens the search screen with pos set to 4 in
        // its arguments.
        findView(view, R.id.mp_topic_map_nodata_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragmentRouter f = new YxRouter().createRouterService(_mActivity, SearchFragmentRouter.class);
                Fragment fragment = f.startSearch().getV4Fragment();
                Bundle bundle = new Bundle();
                bundle.putInt("pos", 4);
                fragment.setArguments(bundle);
                start((FragmentHolder) fragment);
            }
        });
        // Three spans per row: the lookup below gives feed items one span each and every other row
        // the full width.
        BaseGridLayoutManager layoutManager = new BaseGridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        topicAdapter = new TopicAdapter();
        topicAdapter.setItemClickListener(itemClickListener);
        wrapperAdapter = new WrapperAdapter(topicAdapter);
        // The map header uses the RecyclerView as its parent and receives a bean with this
        // screen's place. It keeps a reference to this fragment, so a tap on the map can start
        // MapFragment.
        mapHeader = new MapTopHolder(recyclerView);
        MapLocationBean bean = new MapLocationBean();
        bean.setTitle(title);
        bean.setLat(latitude) ;
        bean.setLng(longitude);
        mapHeader.setFragment(this);
        headerPosition = wrapperAdapter.addHeaderView(mapHeader);
        wrapperAdapter.bindHeaderView(headerPosition,bean);
        // Load-more footer layouts; reaching the footer calls loadTopics with the current page
        // number.
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        spaceDecoration = new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.grid_decoration_size));
        recyclerView.addItemDecoration(spaceDecoration);
        recyclerView.setAdapter(wrapperAdapter);

        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                loadTopics();
            }
        });
        // Loads page 1 at once. The header's map view is then created with any saved state, and
        // later receives resume, pause, save and destroy calls from this fragment's matching
        // callbacks.
        resetAndLoad();

        if(mapHeader != null){
            mapHeader.onCreate(savedInstanceState);
        }

        // This listener intercepts nothing and handles nothing, so touches reach the children
        // unchanged.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * 重置并加载
     */
    private void resetAndLoad() {
        page = 1;
        loadTopics();
    }

    /**
     * Requests the current page. The empty-state view is hidden first, and any earlier call is
     * cancelled before the new one is enqueued.
     */
    public void loadTopics() {
        noDataView.setVisibility(View.GONE);
        if (topicCall != null) {
            topicCall.cancel();
        }
        topicCall = mapApi.loadLocationTopics(latitude,longitude,title,page,pageSize);
        topicCall.enqueue(new ApiCallback<MapTopicBean>() {

            @Override
            public void onStart() {
                // The full-screen loading overlay appears only for page 1 with nothing listed yet;
                // refreshes over existing items and load-more pages rely on the pull or footer
                // indicators.
                if (page == 1) {
                    if (CollectionUtils.isEmpty(items)) {
                        loadingView.showLoading();
                    }
                }
            }

            @Override
            public void onComplete(MapTopicBean data) throws Exception {
                handleResult(data);
            }

            // A missing network gets its own overlay state, and any other failure shows the
            // generic failed state. page is left unchanged on failure.
            @Override
            public void onFailed(Throwable throwable) {
                if (throwable instanceof NetWorkInvalidException) {
                    loadingView.showNetworkError();
                } else {
                    loadingView.showLoadFailed();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onEnd() {

            }

            // A response counts as data when either list is non-empty. Otherwise page 1 empties
            // the list and the adapter's loadMoreEnd is called with two false flags. page advances
            // in both cases. The overlay is then hidden, and the empty-state view appears when
            // items is still empty, for example when page 1 has both lists empty.
            public void handleResult(MapTopicBean result) throws Exception {
                if (result != null && (CollectionUtils.isNotEmpty(result.getList()) || CollectionUtils.isNotEmpty(result.getHot_list()))) {
                    renderTopics(result);
                } else {
                    if (page == 1) {
                        items.clear();
                        refreshAdapter();
                    }
                    wrapperAdapter.loadMoreEnd(false, false);
                }
                page++;
                if (items != null && items.size() > 0) {
                    loadingView.hideLoading();
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    loadingView.hideLoading();
                }
            }


        });
    }


    /**
     * 处理并显示数据
     */
    public void renderTopics(MapTopicBean data) {
        // Page 1 rebuilds the list: a title row plus the hot list when it is non-empty, then a
        // title row plus the latest list when it is non-empty. Later pages append only the latest
        // list. Example: 4 hot and 20 latest give 1+4+1+20 = 26 items, and a page 2 with 20 latest
        // brings that to 46.
        if (page == 1) {
            items.clear();
            TopicTileBean tb = new TopicTileBean();
            tb.setTitle("热门帖子");
            if(data.getHot_list() != null && data.getHot_list().size() > 0){
                items.add(tb);
                items.addAll(data.getHot_list());
                // bodyCount takes the hot-list size; when the hot list is empty it keeps its
                // previous value.
                spaceDecoration.bodyCount = data.getHot_list().size();
                if(spaceDecoration != null){
                    spaceDecoration.bodyCount = data.getHot_list().size();
                }
            }

            if(spaceDecoration != null && wrapperAdapter != null){
                // The decoration's header and body counts are set only when the first page is
                // rendered.
                spaceDecoration.headerCount = wrapperAdapter.getHeadersCount();
            }
            TopicTileBean tb1 = new TopicTileBean();
            tb1.setTitle("最新动态");
            if(data.getList() != null && data.getList().size() > 0){
                items.add(tb1);
                items.addAll(data.getList());
            }
        } else {
            if(data.getList() != null && data.getList().size() > 0){
                items.addAll(data.getList());
            }
        }
        // The load-more footer is shown again after each non-empty page, so scrolling to it can
        // request the next page.
        refreshAdapter();
        wrapperAdapter.setShowLoadMore(true);
        wrapperAdapter.loadMoreEnd(true);
    }

    /**
     * Positions are adapter positions, so the header count is subtracted. Feed items take one of
     * three columns. Header rows, section titles, other item types and positions past the list
     * take the full row. Example: with one header, position 1 maps to items[0].
     */
    public GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int pos = position - wrapperAdapter.getHeadersCount();
            if (pos >= 0 && items.size() > pos && !(items.get(pos) instanceof TopicTileBean)) {
                if (items.get(pos) instanceof FeedBean) {
                    return 1;
                }
            }
            return 3;
        }
    };

    private BaseHolder.ItemOnClickListener itemClickListener = new BaseHolder.ItemOnClickListener() {
        @Override
        public void onClick(int position, View v) {
            // position includes the headers, so subtracting the header count maps it into items,
            // and only FeedBean entries open the detail screen. With one header, tapping position
            // 3 opens items[2].
            if (items != null
                    && items.size() > position - wrapperAdapter.getHeadersCount()
                    && items.get(position - wrapperAdapter.getHeadersCount()) != null
                    && items.get(position - wrapperAdapter.getHeadersCount()) instanceof FeedBean) {
                FeedBean bean = (FeedBean) items.get(position - wrapperAdapter.getHeadersCount());
                MediaDetailFragmentRouter f = new YxRouter().createRouterService(getContext(), MediaDetailFragmentRouter.class);
                BaseFragment info = (BaseFragment) f.startInfoFragment().getV4Fragment();
                Bundle bundle = new Bundle();
                // smid is passed as an empty string when the bean has none, so the key is always
                // present in the detail fragment's arguments.
                bundle.putString("smid", StringUtils.isNotEmpty(bean.getSmid()) ? bean.getSmid() : "");
                info.setArguments(bundle);
                start(info);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mp_topic_header_back) {
            pop();
        }
    }

    /**
     * Hands the whole items list to the wrapper adapter; this is skipped before the adapter is
     * built.
     */
    public void refreshAdapter() {
        if (wrapperAdapter != null)
            wrapperAdapter.notifyChange(items);
    }
    /**
     * Cancels any pending request and destroys the header's map view along with this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (topicCall != null) {
            topicCall.cancel();
        }
        if(mapHeader != null)
            mapHeader.onDestroy();
    }

    /**
     * The header's map view follows this fragment's resume, pause and save calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapHeader != null) {
            mapHeader.onResume();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (mapHeader != null) {
            mapHeader.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapHeader != null) {
            mapHeader.onSaveInstanceState(outState);
        }
    }
}
