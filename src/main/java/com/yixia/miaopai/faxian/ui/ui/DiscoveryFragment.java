/*
 * Shows the discovery feed as rows of three tiles under a banner header, with pull-to-refresh,
 * load more and scroll-driven video autoplay. At creation it shows the cached first page for the
 * current user's token, or requests page 1 when none is found. Each response is appended to the
 * flat list feedBeenAll and grouped by creatUIData into row beans in feedUIBeenAll, the same list
 * the header controller holds. Event-bus events patch like, follow and collect state in
 * feedBeenAll, and a continue-play callback swaps the video in the playing big tile.
 */
package com.yixia.miaopai.faxian.ui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.DontObs;
import com.yixia.bean.feed.base.CollectionEventBean;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.feed.base.UpRefreshBean;
import com.yixia.bean.feed.discovery.DiscoveryFeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.feed.detail.FeedUiTypeFilter;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.insdb.cachedata.CacheData;
import com.yixia.insdb.cachedata.CacheDataDao;
import com.yixia.insdb.cachedata.CacheDataType;
import com.yixia.miaopai.faxian.ui.adapter.FeedDiscoveryAdapter;
import com.yixia.miaopai.faxian.ui.api.DiscoveryApi;
import com.yixia.miaopai.faxian.ui.grid.GridSizes;
import com.yixia.miaopai.faxian.ui.holder.FeedLeftBigItemHolder;
import com.yixia.miaopai.faxian.ui.holder.FeedRightBigItemHolder;
import com.yixia.miaopai.faxian.ui.playback.ContinuePlayListener;
import com.yixia.miaopai.faxian.ui.playback.ContinuePlayManager;
import com.yixia.miaopai.faxian.ui.uibean.FeedDataType;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryHolderBean;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryItemBean;
import com.yixia.mpfeed.R;
import com.yixia.router.SearchFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarFragment;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.ptr.SimplePtrLoadCallBack;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.video.videoeditor.view.RedMoneyPopup;
import com.yixia.videoeditor.player.scroll2.PlayerScrollManager;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.base.manager.AppInfo;
import com.yixia.widget.load.LoadingOverlay;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现页
 */

public class DiscoveryFragment extends BaseTitleBarFragment implements DontObs, ContinuePlayListener {

    private ApiClient apiRequest;
    private LoadingOverlay yxLoadingView;
    private FeedDiscoveryAdapter feedAdapter;
    /**
     * Built in onViewCreated with the same feedUIBeenAll list and wrapper adapter;
     * setRefreshHeader asks it to load its content.
     */
    public DiscoveryHeaderController feedBannerHeader;
    private DiscoveryApi disCoveryApi;
    private RelativeLayout noDataView;
    private LinearLayoutManager baseLinearLayoutManager;
    private WrapperAdapter wrapperAdapter;

    private RecyclerView mRecyclerView;
    /**
     * Row beans, one FeedDiscoveryHolderBean per three tiles, in adapter order after the header
     * views; cleared only when a refreshed page 1 brings data.
     */
    public List<BaseItemData> feedUIBeenAll = new ArrayList<>();
    /**
     * Flat list of every received item in order, including items still held back from a row; a
     * tile's ALL_BEANS_POSTION is an index into this list.
     */
    public List<FeedBean> feedBeenAll = new ArrayList<>();
    /**
     * Up to two items from the end of the last batch that did not fill a whole row; creatUIData
     * puts them in front of the next batch.
     */
    public List<FeedBean> feedbeanCache = new ArrayList<>();
    // 分页参数
    public int page = 1;
    /**
     * Items asked for per request; a full 18-item page makes exactly six rows, so nothing is held
     * back.
     */
    public int pageSize = 18;
    /**
     * The latest request; loadData cancels it before starting another.
     */
    private ApiCall2<DiscoveryFeedBean> apiCall;
    private MpPtrFrameLayout ptrFrameLayout;

    private RelativeLayout mSearchLayout;//搜索
    /**
     * Content type passed to the red-envelope popup and recorded with the refresh statistics.
     */
    private int source = DeliverConstants.ContentType.live;

    /*自动播放相关*/
    private PlayerScrollManager iPlayerScrollManager;//滚动播放管理类
    /**
     * Set once a first autoplay from the layout listener succeeds, after which that listener stops
     * trying.
     */
    private boolean checkPlayedFirst = false;//是否播放第一条
    /**
     * True from autoRefsh until the next result is reported, so refresh does not record a second
     * refresh start.
     */
    private boolean isClickBottomRefresh = false;

    // 大小item small点击事件
    public View.OnClickListener itemSmallOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToInface(v, false);
        }
    };
    // 大小item point点击事件
    public View.OnClickListener rightBightOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToInface(v, true);
        }
    };
    // 大小item point点击事件
    public View.OnClickListener leftBightOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToInface(v, true);
        }
    };
    /**
     * Whether the pending page-1 load replaces the list: set by refresh, cleared only by load
     * more. A non-empty result while it holds also scrolls to the top.
     */
    private boolean isRefresh = false;
    private boolean isRefreshing = false;
    private boolean isSuccessPlay = false;//是否播放成功
    public RedMoneyPopup redEnvelopesView;
    /**
     * Shared statistics bean filled by setUpRefreshData and reported by upRefreshData.
     */
    protected UpRefreshBean upRefreshBean;//收集刷新数据

    /**
     * Message 1 restarts autoplay: the current player is released first, then the visible range is
     * played again if the fragment is visible. It is posted 500 ms after a first page arrives and
     * after any failed request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //处理发送过来的消息
            switch (msg.what) {
                case 1:
                    if (iPlayerScrollManager != null) {
                        iPlayerScrollManager.release();
                    }
                    if (isVisibleFragment) {
                        playCurrent();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.layout_feed_dis_main;
    }

    @Override
    protected void initView() { }

    @Override
    protected int getTitleBarId() {
        return R.layout.discovery_feed_head_seach_layout;
    }

    @Override
    protected boolean enableTitleScroll() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Wires views, adapters and callbacks, then shows cached data or starts the first request.
        // The event-bus registration here is matched by the unregister in onDestroyView.
        super.onViewCreated(view, savedInstanceState);
        upRefreshBean = UpRefreshBean.getInstance();
        ContinuePlayManager.getInstance().setListener(this);
        EventBus.getDefault().register(this);
        ViewGroup rootView = (ViewGroup) view.findViewById(R.id.mpfeed_dis_rootview);
        yxLoadingView = new LoadingOverlay(getActivity(), rootView);
        // Retry on the overlay requests the current page again with the current refresh flags.
        yxLoadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        yxLoadingView.hideLoading();
        apiRequest = ApiFactory.createClient();
        disCoveryApi = apiRequest.createApi(DiscoveryApi.class);
        if (getContext() != null) {
            GridSizes.refreshMetrics(getContext());
        }

        mSearchLayout = (RelativeLayout) view.findViewById(R.id.dis_search_layout);
        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search as a new fragment created through the router.
                Fragment v4Fragment = new YxRouter().createRouterService(_mActivity, SearchFragmentRouter.class)
                        .startSearch().getV4Fragment();
                start((FragmentHolder) v4Fragment);
            }
        });

        noDataView = (RelativeLayout) view.findViewById(R.id.mp_feed_dis_nodata);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerview);
        ptrFrameLayout = (MpPtrFrameLayout) view.findViewById(R.id.feed_dis_ptr);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        //设置LinearLayoutManager
        baseLinearLayoutManager = new BaseLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        feedAdapter = new FeedDiscoveryAdapter();
        // The wrapper adds header views and the loading and end footers around the feed adapter;
        // its header count is subtracted from layout positions in continuePlay.
        wrapperAdapter = new WrapperAdapter(feedAdapter);
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        mRecyclerView.setLayoutManager(baseLinearLayoutManager);
        mRecyclerView.setAdapter(wrapperAdapter);
        //滚动播放器
        iPlayerScrollManager = new PlayerScrollManager(mRecyclerView, baseLinearLayoutManager);
        mRecyclerView.addOnScrollListener(onScrollListener);
        // The footer stays hidden until data is shown; the load-more offset of 0 set here becomes
        // 5 once any request starts.
        wrapperAdapter.setShowLoadMore(false);
        wrapperAdapter.loadMoreEnd(false);
        wrapperAdapter.setLoadMoreOffsetCount(0);//控制距离底部多少条加载更多的条数
        // The popup is created only when the special container exists and is a ViewGroup; it is
        // then cast to FrameLayout.
        if (getSpecViewContainer() != null && getSpecViewContainer() instanceof ViewGroup) {
            FrameLayout specContainer = (FrameLayout) getSpecViewContainer();
            redEnvelopesView = new RedMoneyPopup((getContext()), specContainer, mLoginService, source);
        }
        // The header controller must exist before loadCacheData, because a cache hit calls
        // setRefreshHeader, which skips loading when the controller is null.
        feedBannerHeader = new DiscoveryHeaderController(getContext(), this, disCoveryApi, mRecyclerView, wrapperAdapter, feedUIBeenAll);

        // Either fills the list from the database or, on a miss or any exception, calls refresh;
        // that first request needs only the API, adapter and overlay created above.
        loadCacheData();//加载缓存

        //加载更多
        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                // Records a load-more start for statistics; clearing isRefresh makes the result
                // append to the list and keep the scroll position.
                setUpRefreshData(2, 4);
                Logger.e("sundu", "-------> 加载更多 " + page);
                isRefresh = false;
                loadData();
            }
        });

        //刷新
        ptrFrameLayout.setPtrLoadCallBack(new SimplePtrLoadCallBack() {
            @Override
            public void load() {
                refresh();
            }
        });
        //首次进行初始化播放相关
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass until autoplay starts once; checkPlayedFirst and
                // isSuccessPlay keep it from calling playCurrent again after a success.
                if (isVisibleFragment && !checkPlayedFirst && !isSuccessPlay) {//防止多次点播放
                    playCurrent();
                    Logger.e("DiscoverFragment", "fragment feed play fist isSuc:" + isSuccessPlay);
                    if (isSuccessPlay) {
                        checkPlayedFirst = true;
                    }
                }
            }
        });
        // Small tiles open the detail page; both big-tile listeners pass isbig true, so left and
        // right big tiles behave alike.
        feedAdapter.setLister(itemSmallOnClick, leftBightOnclick, rightBightOnclick);//设置item大小的点击事件
    }

    protected boolean playCurrent() {
        // No autoplay while a refresh is pending. isRefreshing is cleared only when a request
        // returns or fails.
        if (iPlayerScrollManager != null && !isRefreshing) {
            // The result is kept in isSuccessPlay, which the layout listener checks to stop
            // retrying.
            isSuccessPlay = iPlayerScrollManager.tryAutoPlay(
                    baseLinearLayoutManager.findFirstVisibleItemPosition(),
                    baseLinearLayoutManager.findLastVisibleItemPosition()
            );
            return isSuccessPlay;
        } else {
            return false;
        }
    }

    /**
     * 刷新
     */
    public void refresh() {

        // autoRefsh has already recorded its own start, so a refresh it triggers does not record
        // another.
        if (!isClickBottomRefresh) {
            setUpRefreshData(2, 3);
        }
        if (iPlayerScrollManager != null) { // 刷新后，需要释放上一屏视频
            iPlayerScrollManager.release();
        }
        // Page 1 with isRefresh set makes handleFeedResult clear the old lists, but only if the
        // new page has items; an empty or failed refresh keeps the list on screen.
        page = 1;
        isRefresh = true;
        isRefreshing = true;
        loadData();
    }

    /**
     * 加载缓存
     */
    public void loadCacheData() {
        // Rows are keyed by cache type and user token; a logged-out user or one without a token
        // uses the empty token, so each account reads its own cached page.
        CacheDataDao cacheDataDao = new CacheDataDao(CacheData.class);
        try {
            POUser poUser = UserManager.getInstance().getCurrentUser();
            String token = "";
            if (poUser != null && StringUtils.isNotEmpty(poUser.getToken())) {
                token = poUser.getToken();
            } else {
                token = "";
            }
            List<CacheData> list = cacheDataDao.getQueryBuilder().where().eq("type", CacheDataType.DISCOVERY).and().eq("token", token).query();
            // Only the first matching row is read.
            if (list != null && list.size() > 0) {
                CacheData cacheData = list.get(0);
                Gson gson = new Gson();
                if (cacheData != null) {
                    if (StringUtils.isNotEmpty(cacheData.data)) {
                        DiscoveryFeedBean feedDBean = gson.fromJson(cacheData.data, DiscoveryFeedBean.class);
                        // A cache hit shows the stored list without making a request. The list is
                        // then fetched only by pull-to-refresh, load more or autoRefsh. It is the
                        // splash's first page, so load more goes on with page 2.
                        page = 2;
                        feedBeenAll.addAll(feedDBean.list);
                        // page is already 2 here, so creatUIData does not write this batch back to
                        // the cache.
                        creatUIData(feedDBean);
                        setRefreshHeader();
                        wrapperAdapter.notifyChangeCompat(feedUIBeenAll);//更新数据
                        // The end footer is shown only when at least one row was built.
                        if (feedUIBeenAll.size() > 0) {
                            wrapperAdapter.setShowLoadMore(true);
                            wrapperAdapter.loadMoreEnd(true);
                        }
                        Logger.e("sundu", "发现页json 读取 = " + cacheData.data);
                    }
                }
            } else {
                // A miss requests page 1 through refresh; an exception while querying or parsing
                // does the same below.
                Logger.e("sundu", "发现页面数据为空");
                refresh();
            }
        } catch (Exception e) {
            Logger.e("sundu", "发现页面数据 读取适配异常" + e.toString());
            refresh();
        }
    }

    /**
     * 保存缓存数据
     *
     * @param type
     * @param json
     */
    public void setCacheData(int type, String json) {
        // Upserts the cache row for this type and the current token: inserts one when none
        // matches, otherwise overwrites the first match. Any exception is logged and the write is
        // dropped.
        try {
            String token = "";
            POUser poUser = UserManager.getInstance().getCurrentUser();
            if (poUser != null && StringUtils.isNotEmpty(poUser.getToken())) {
                token = poUser.getToken();
            } else {
                token = "";
            }
            CacheDataDao cacheDataDao = new CacheDataDao(CacheData.class);
            List<CacheData> list = cacheDataDao.getQueryBuilder().where().eq("type", type).and().eq("token", token).query();
            if (list != null) {
                if (list.size() == 0) {//需要插入一条数据
                    CacheData cacheData = new CacheData();
                    cacheData.type = type;
                    cacheData.data = json;
                    cacheData.token = token;
                    cacheDataDao.insert(cacheData);
                } else if (list.size() > 0) {
                    CacheData cacheData = list.get(0);
                    cacheData.type = type;
                    cacheData.data = json;
                    cacheData.token = token;
                    cacheDataDao.update(cacheData);
                }
            }
        } catch (Exception e) {
            Logger.e("sundu", "缓存json 数据异常" + e.toString());
        }
    }

    /**
     * 构建ui数据
     *
     * @param feedDBean
     */
    public List<BaseItemData> creatUIData(DiscoveryFeedBean feedDBean) {
        // Returns only the rows built from this batch and also appends them to feedUIBeenAll.
        // Example: a first page of 18 items gives six rows at i = 0, 3, 6, 9, 12, 15; a next batch
        // of 17 starts at allSize 18, holds its last two items back and builds five rows from the
        // other 15.
        List<BaseItemData> feedUIBeen = new ArrayList<>();
        if (null != feedDBean && null != feedDBean.list) {
            // A first-page batch of nine or more items overwrites the cache. The JSON is
            // the batch as received, before held-back items are added or removed.
            if (page == 1 && feedDBean.list.size() >= 9) {
                try {
                    Gson gson = new Gson();
                    String feedDBeanJson = gson.toJson(feedDBean);
                    setCacheData(CacheDataType.DISCOVERY, feedDBeanJson);
                } catch (Exception e) {
                    Logger.e("sundu", "发现页存储缓存数据异常 " + e.toString());
                }
            }
            // Counts items already laid out; every earlier row is full because partial tails are
            // held back, so rows times three equals items placed. It is read before this batch
            // adds rows.
            int allSize = feedUIBeenAll.size() * 3;// 此条数据的所有大小
            //缓存数据3条
            if (feedbeanCache != null && feedbeanCache.size() > 0) {
                // Held-back items go first so feed order is kept and they fill the next row.
                feedDBean.list.addAll(0, feedbeanCache);
                feedbeanCache.clear();
            }
            //不够3条的部分放入缓存
            int size = feedDBean.list.size();
            // Removes the last size % 3 items one at a time and adds each at the front of
            // feedbeanCache, so they keep their order; with 17 items the 16th and 17th move to the
            // cache, leaving 15. A null tail item is not removed.
            if (size % 3 != 0) {
                for (int m = 0; m < size % 3; m++) {
                    FeedBean cacheFeedBean = feedDBean.list.get(feedDBean.list.size() - 1);
                    if (null != cacheFeedBean) {
                        feedbeanCache.add(0, cacheFeedBean);
                        feedDBean.list.remove(feedDBean.list.size() - 1);
                    }
                }
            }
            // i 在内层循环中逐条递增
            for (int i = allSize; i < feedDBean.list.size() + allSize; ) {// alldata取数据，往allUiData存数据
                FeedDiscoveryHolderBean holderBean = null;
                holderBean = new FeedDiscoveryHolderBean();
                holderBean.FEED_HOLDER_TYPE = 1;// 大小per
                // Every third row, where i is a multiple of 9, is a big row; it alternates between
                // type 3 (i = 0, 18, 36) and type 2 (i = 9, 27), and the rest stay type 1.
                if (i % 9 == 0 && (i / 9) % 2 == 0) {
                    holderBean.FEED_HOLDER_TYPE = 3;
                }
                if (i % 9 == 0 && (i / 9) % 2 == 1) {
                    holderBean.FEED_HOLDER_TYPE = 2;
                }
                // start is the row's first index inside this batch, always a multiple of three, so
                // j % 3 is the tile's slot in the row.
                int start = i - allSize;
                for (int j = start; j < start + 3; j++) {//数量取model key ,此数据方便先去ui的位置为AllData的位置
                    try {
                        if (j < feedDBean.list.size() && j >= 0) {
                            FeedDiscoveryItemBean ValueBean = new FeedDiscoveryItemBean();
                            ValueBean.impression_id = feedDBean.impression_id;
                            // At this point i equals allSize + j, the tile's index in feedBeenAll,
                            // which goToInface and continuePlay rely on.
                            ValueBean.ALL_BEANS_POSTION = i;
                            ValueBean.falg = feedDBean.list.get(j).getFlag();
                            ValueBean.hot_weight = feedDBean.list.get(j).getHot_weight();
                            if (null != feedDBean.list.get(j).getMeta_data() && feedDBean.list.get(j).getMeta_data().size() > 0 && feedDBean.list.get(j).getMeta_data().get(0) != null && feedDBean.list.get(j).getMeta_data().get(0).getPics() != null) {
                                ValueBean.pic_str = feedDBean.list.get(j).getMeta_data().get(0).getPics().getGridPic();
                                // Big rows give one tile the full picture instead of the grid
                                // picture: slot 0 in type 2 rows, slot 1 in type 3 rows.
                                if (holderBean.FEED_HOLDER_TYPE == 2) {
                                    if (j % 3 == 0) {
                                        ValueBean.pic_str = feedDBean.list.get(j).getMeta_data().get(0).getPics().getPic();
                                    }
                                } else if (holderBean.FEED_HOLDER_TYPE == 3) {
                                    if (j % 3 == 1) {
                                        ValueBean.pic_str = feedDBean.list.get(j).getMeta_data().get(0).getPics().getPic();
                                    }
                                }
                                Logger.e("sundu", "-------发现页图片数据 = i= " + j + "  = " + ValueBean.pic_str);
                            }
                            // A first media entry of video type makes a video tile with its size
                            // and play URL; anything else is an image tile, and more than one
                            // media entry overrides both as a multi-image tile.
                            if (null != feedDBean.list.get(j).getMeta_data() && feedDBean.list.get(j).getMeta_data().get(0).getType().equals(FeedDataType.TYPE_VIDEO)) {
                                ValueBean.FEED_DATA_TYPE = FeedDataType.TYPE_VIDEO;
                                ValueBean.video_width = feedDBean.list.get(j).getMeta_data().get(0).getUpload().getWidth();
                                ValueBean.video_height = feedDBean.list.get(j).getMeta_data().get(0).getUpload().getHeight();
                                String videoStr = Utils.getPlayUrl(feedDBean.list.get(j).getMeta_data().get(0).getPlay_urls());
                                if (StringUtils.isEmpty(videoStr)) {
                                    videoStr = Utils.getPlayUrl(feedDBean.list.get(j).getMeta_data().get(0).getPlay_urls());
                                }
                                ValueBean.video_str = videoStr;
                            } else {
                                ValueBean.FEED_DATA_TYPE = FeedDataType.TYPE_IMAGE;
                            }
                            if (feedDBean.list.get(j) != null && feedDBean.list.get(j).getMeta_data() != null && feedDBean.list.get(j).getMeta_data().size() > 1) {//多张图
                                ValueBean.FEED_DATA_TYPE = FeedDataType.TYPE_IMAGES;
                            }
                            if (feedDBean.list.get(j) != null) {
                                ValueBean.smid = feedDBean.list.get(j).getSmid();
                            }
                            if (feedDBean.list.get(j) != null && feedDBean.list.get(j).getMeta_data() != null && feedDBean.list.get(j).getMeta_data().size() > 0 && feedDBean.list.get(j).getMeta_data().get(0) != null && StringUtils.isNotEmpty(feedDBean.list.get(j).getMeta_data().get(0).getSvid())) {
                                ValueBean.svid = feedDBean.list.get(j).getMeta_data().get(0).getSvid();
                            }
                            if (feedDBean.list.get(j) != null) {
                                ValueBean.hot_weight = feedDBean.list.get(j).getHot_weight();
                            }
                            // The slot is chosen by j % 3, so tile j lands in bean 1, 2 or 3 of
                            // the row.
                            if (j % 3 == 0) {
                                holderBean.feedDiscoveryItemBean1 = ValueBean;
                            }
                            if (j % 3 == 1) {
                                holderBean.feedDiscoveryItemBean2 = ValueBean;
                            }
                            if (j % 3 == 2) {
                                holderBean.feedDiscoveryItemBean3 = ValueBean;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e("sundu", "------> 发现页单条数据有空  \\n");
                    } finally {
                        // Advancing i here, even when an item throws and leaves its slot empty,
                        // keeps three indexes per row, ends the outer loop and keeps later
                        // ALL_BEANS_POSTION values aligned with feedBeenAll.
                        i++;
                    }
                } // j 循环end
                // A row is added even when some of its slots are empty.
                feedUIBeen.add(holderBean);
            }
            feedUIBeenAll.addAll(feedUIBeen);
        }
        return feedUIBeen;
    }

    public void loadData() {
        // A pending call is cancelled before a new one starts, so a refresh replaces an unfinished
        // load more.
        if (apiCall != null) {
            apiCall.cancel();//取消请求
        }
        Logger.e("sundu", "appinfo tagid = " + AppInfo.tagId);
        // Requests pageSize items for the current page and AppInfo.tagId; page is only advanced
        // later, in handleFeedResult.
        apiCall = disCoveryApi.getFeedList(pageSize, page, AppInfo.tagId);
        apiCall.execute(new SimpleApiCall() {
            @Override
            public void onStart() {
                Log.e("sundu", "-------> 开始加载  ---- page = " + page);
                // The full-screen loading view appears only when nothing has been loaded yet, such
                // as a first start without cache.
                if (feedUIBeenAll != null && feedUIBeenAll.size() <= 0 && feedBeenAll != null && feedBeenAll.size() <= 0) {
                    yxLoadingView.showLoading();
                }
                if (wrapperAdapter != null) {
                    // Load more now triggers five items before the end instead of at the last
                    // item.
                    wrapperAdapter.setLoadMoreOffsetCount(5);
                }
            }

            @Override
            public void onComplete(Object result) throws Exception {
                DiscoveryFeedBean bean = (DiscoveryFeedBean) result;
                handleFeedResult(bean);
            }

            @Override
            public void onFailed(Throwable throwable) {
                super.onFailed(throwable);
                // Status 1 reports the failure and its message for statistics.
                upRefreshData(1, throwable.getMessage());//刷新失败
                ptrFrameLayout.loadEnd();
                Log.e("sundu", "-------> onFailed  ---- page = " + page);
                // A network failure keeps the footer in its end state and shows the network error
                // only over an empty list; other failures show the load-failed view over an empty
                // list and hide the footer.
                if (throwable instanceof NetWorkInvalidException) {
                    if (feedUIBeenAll != null && feedUIBeenAll.size() <= 0) {
                        yxLoadingView.showNetworkError();
                    }
                    wrapperAdapter.setShowLoadMore(true);
                    wrapperAdapter.loadMoreEnd(true);
                } else {
                    if (feedUIBeenAll != null && feedUIBeenAll.size() <= 0) {
                        yxLoadingView.showLoadFailed();
                    }
                    wrapperAdapter.setShowLoadMore(false);
                    wrapperAdapter.loadMoreEnd(false);
                }
                // Clearing isRefreshing lets the delayed message replay what refresh released;
                // page is unchanged, so a retry or load more asks for the same page.
                isRefreshing = false;
                handler.sendEmptyMessageDelayed(1, 500);//特殊处理
            }

            @Override
            public void onEnd() {
                Log.e("sundu", "-------> onEnd  ---- page = " + page);
                ptrFrameLayout.loadEnd();
            }

            @Override
            public void onCancel() {
                Log.e("sundu", "-------> onCancel  ---- page = " + page);
                ptrFrameLayout.loadEnd();
            }

            public void handleFeedResult(DiscoveryFeedBean feedDBean) throws Exception {
                // Status 0 is reported for any completed response, even one with no items.
                upRefreshData(0, "");//刷新成功
                yxLoadingView.hideLoading();
                noDataView.setVisibility(View.GONE);
                if (feedDBean != null && feedDBean.list != null && feedDBean.list.size() > 0) {
                    // Old data is cleared only for a refresh whose page 1 has items, and before
                    // the new batch is added, so allSize in creatUIData is 0 and positions restart
                    // at index 0. The header is reloaded too.
                    if (page == 1 && isRefresh) {// 此处刷新清数据
                        feedbeanCache.clear();
                        feedBeenAll.clear();
                        feedUIBeenAll.clear();
                        setRefreshHeader();
                    }
                    Log.e("sundu", "-------> 发现页加载数完成 页数 = " + page);
                    // Filtering is applied to the batch before it is stored in feedBeenAll or
                    // grouped into rows.
                    FeedUiTypeFilter.filterMediaItems(feedDBean.list);
                    feedBeenAll.addAll(feedDBean.list);
                    creatUIData(feedDBean);
                    wrapperAdapter.notifyChangeCompat(feedUIBeenAll);//更新数据
                    wrapperAdapter.setShowLoadMore(true);
                    wrapperAdapter.loadMoreEnd(true);
                    ptrFrameLayout.loadEnd();
                    // 刷新跳index 0
                    if (isRefresh) {
                        baseLinearLayoutManager.scrollToPosition(0);
                    }
                    // page advances only after a non-empty result.
                    page++;
                    isRefreshing = false;
                    // page is 2 right after a first page from the network, which schedules the
                    // first autoplay.
                    if (page == 2) {
                        //延迟播放第一条
                        handler.sendEmptyMessageDelayed(1, 500);//特殊处理
                    }
                } else {
                    Log.e("sundu", "-------> 发现页加载数失败 页数 = " + page);
                    isRefreshing = false;
                    // An empty response hides the footer, ending load more; the no-data view
                    // appears only when no items were ever received.
                    wrapperAdapter.setShowLoadMore(false);
                    wrapperAdapter.loadMoreEnd(false);
                    if (feedBeenAll != null && feedBeenAll.size() <= 0) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /*收到某处点赞关注事件，需要同步点赞关注*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object event) {
        // Runs on the main thread. Only feedBeenAll models change and no view is
        // refreshed; the new state travels with the bean that goToInface passes to the detail
        // screen.
        if (event instanceof DataSynEvent) {
            liekdEvent((DataSynEvent) event);
        } else if (event instanceof RelationEventBean) {
            RelationEvent((RelationEventBean) event);
        } else if (event instanceof CollectionEventBean) {
            CollectionEvent((CollectionEventBean) event);
        }
    }

    /**
     * Matches items by smid and stores liked as 1 or 0 on every match.
     */
    protected void liekdEvent(DataSynEvent likedEvent) {
        // Nothing changes before the view exists, since mRecyclerView is still null then.
        if (likedEvent != null && mRecyclerView != null && feedBeenAll != null) {
            for (int i = 0; i < feedBeenAll.size(); i++) {
                if (feedBeenAll.get(i) != null && likedEvent.getSmid().equals(feedBeenAll.get(i).getSmid())) {
                    feedBeenAll.get(i).setLiked(likedEvent.isLiked() ? 1 : 0);
                }
            }
        }
    }

    /**
     * Follow state lives on the item's user, so every item by the user with this suid gets
     * relation 1 or 0; items without a user or suid are skipped.
     */
    protected void RelationEvent(RelationEventBean likedEvent) {
        if (likedEvent != null && mRecyclerView != null && feedBeenAll != null && feedBeenAll.size() > 0) {
            for (int i = 0; i < feedBeenAll.size(); i++) {
                if (feedBeenAll.get(i).getUser() != null && StringUtils.isNotEmpty(feedBeenAll.get(i).getUser().getSuid())) {
                    if (likedEvent.getSuid().equals(feedBeenAll.get(i).getUser().getSuid())) {
                        feedBeenAll.get(i).getUser().setRelation(likedEvent.isFollowed() ? 1 : 0);
                    }
                }

            }
        }
    }

    /**
     * Stores collected as 1 or 0 on items whose smid matches; an empty smid on either side never
     * matches.
     */
    protected void CollectionEvent(CollectionEventBean likedEvent) {
        if (likedEvent != null && mRecyclerView != null && feedBeenAll != null && feedBeenAll.size() > 0) {
            for (int i = 0; i < feedBeenAll.size(); i++) {
                if (feedBeenAll.get(i) != null && StringUtils.isNotEmpty(feedBeenAll.get(i).getSmid()) && StringUtils.isNotEmpty(likedEvent.getSmid())) {
                    if (feedBeenAll.get(i).getSmid().equals(likedEvent.getSmid())) {
                        feedBeenAll.get(i).setCollected(likedEvent.isCollected() ? 1 : 0);
                    }
                }

            }
        }
    }

    /**
     * When scrolling stops, the visible range is offered to autoplay; each scroll step passes its
     * vertical distance to the player manager.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (iPlayerScrollManager != null) {
                    iPlayerScrollManager.tryAutoPlay(
                            baseLinearLayoutManager.findFirstVisibleItemPosition(),
                            baseLinearLayoutManager.findLastVisibleItemPosition());
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (iPlayerScrollManager != null) {
                iPlayerScrollManager.onScrolled(dy);
            }
        }
    };

    /**
     * 跳转点击事件
     *
     * @param view
     * @param isbig
     */
    public void goToInface(View view, boolean isbig) {
        // The clicked view's tag must be the tile's FeedDiscoveryItemBean; its ALL_BEANS_POSTION
        // picks the item from feedBeenAll, and a position past the list's end opens nothing.
        Intent intent = null;
        if (view.getTag() != null && view.getTag() instanceof FeedDiscoveryItemBean) {
            FeedDiscoveryItemBean valueBean = (FeedDiscoveryItemBean) view.getTag();
            if (feedBeenAll != null && feedBeenAll.size() > valueBean.ALL_BEANS_POSTION) {
                // A small tile always opens the detail fragment with the item and its impression
                // id.
                if (!isbig) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isLoadMore", false);
                    FeedBean feedBean = feedBeenAll.get(valueBean.ALL_BEANS_POSTION);
                    feedBean.setImpression_id(valueBean.impression_id);
                    bundle.putSerializable("feeditem", feedBean);
                    DiscoveryFeedFragment feedDetailFragment = new DiscoveryFeedFragment();
                    feedDetailFragment.setArguments(bundle);
                    start(feedDetailFragment);
                } else if (isbig) {
                    // A big image tile opens the same detail fragment without setting the
                    // impression id; a big video tile opens BackFindActivity with the item in a
                    // bundle extra and a bottom-in animation. A big tile of multi-image type
                    // matches neither branch.
                    if (valueBean != null && valueBean.FEED_DATA_TYPE.equals(FeedDataType.TYPE_IMAGE)) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isLoadMore", false);
                        bundle.putSerializable("feeditem", feedBeenAll.get(valueBean.ALL_BEANS_POSTION));
                        DiscoveryFeedFragment feedDetailFragment = new DiscoveryFeedFragment();
                        feedDetailFragment.setArguments(bundle);
                        start(feedDetailFragment);
                    } else if (valueBean != null && valueBean.FEED_DATA_TYPE.equals(FeedDataType.TYPE_VIDEO)) {
                        intent = new Intent(getContext(), BackFindActivity.class);
                        Bundle bundle = new Bundle();
                        FeedBean feedBean = feedBeenAll.get(valueBean.ALL_BEANS_POSTION);
                        feedBean.setImpression_id(valueBean.impression_id);
                        bundle.putSerializable("feeditem", feedBean);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.mpui_activity_bottom_in, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh works only while the app bar is fully expanded, when the offset is 0.
        ptrFrameLayout.setEnabled(verticalOffset == 0);//加入刷新
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Leaving the page releases the current player.
        if (iPlayerScrollManager != null) {
            iPlayerScrollManager.release();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (iPlayerScrollManager != null) {
            // Coming back resumes autoplay on the visible range, refreshes the visibility
            // percentages and lets the red-envelope popup check whether to show.
            iPlayerScrollManager.tryAutoPlay(
                    baseLinearLayoutManager.findFirstVisibleItemPosition(),
                    baseLinearLayoutManager.findLastVisibleItemPosition());
        }
        if (iPlayerScrollManager != null) {
            iPlayerScrollManager.updateVisiblePercents(true);
        }
        if (redEnvelopesView != null) {
            redEnvelopesView.checkAndShow();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onViewCreated, so events stop reaching this fragment
        // once its view is gone.
        EventBus.getDefault().unregister(this);
        if (redEnvelopesView != null) {
            redEnvelopesView.unregister();
        }
    }

    @Override
    public void continuePlay(long position, FeedBean feedBean) {
        // Needs a grid picture and a non-empty play URL in the first media entry, otherwise
        // nothing changes. The current player gets the new URL first, then the tile data is
        // patched.
        try {
            //传递过来的值：1、当前下表，2、视频的url、图片、flag、feedbean对象
            Logger.e("DiscoveryFragment", "continue play position:" + position + " feedBean:" + feedBean);
            if (feedBean != null) {
                if (feedBean.getMeta_data() != null && feedBean.getMeta_data().size() > 0
                        && feedBean.getMeta_data().get(0) != null
                        && feedBean.getMeta_data().get(0).getPics() != null
                        && feedBean.getMeta_data().get(0).getPlay_urls() != null
                        && StringUtils.isNotEmpty(feedBean.getMeta_data().get(0).getPics().getGridPic())
                        && StringUtils.isNotEmpty(Utils.getPlayUrl(feedBean.getMeta_data().get(0).getPlay_urls()))) {
                    final String gridPic = feedBean.getMeta_data().get(0).getPics().getGridPic();
                    final String playUrl = Utils.getPlayUrl(feedBean.getMeta_data().get(0).getPlay_urls());
                    final String flag = feedBean.getFlag();
                    //播放器非空
                    if (iPlayerScrollManager != null && iPlayerScrollManager.getCurrentPlayer() != null && iPlayerScrollManager.getCurrentPlayer().getPlayer() != null) {
                        iPlayerScrollManager.getCurrentPlayer().getPlayer().setPlayUrl(playUrl);//切换视频地址，继播
                        if (iPlayerScrollManager.getCurrentPlayer() instanceof FeedLeftBigItemHolder && baseLinearLayoutManager != null) {
                            FeedLeftBigItemHolder bigItemHolder = (FeedLeftBigItemHolder) iPlayerScrollManager.getCurrentPlayer();
                            // p turns the holder's layout position into an index in feedUIBeenAll
                            // by removing the header views; with one header, layout position 4
                            // gives row 3.
                            int p = baseLinearLayoutManager.getPosition(bigItemHolder.itemView) - wrapperAdapter.getHeadersCount();
                            // In a left big holder the big tile is bean 1; it gets the new
                            // picture, URL and flag, and the item in feedBeenAll at
                            // ALL_BEANS_POSTION is replaced by the new bean so a later click opens
                            // it.
                            if (feedUIBeenAll != null && feedUIBeenAll.size() > p && feedUIBeenAll.get(p) instanceof FeedDiscoveryHolderBean) {
                                if (((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)) != null && ((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean1 != null
                                        && ((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean1.video_str != null
                                        && feedBeenAll != null && feedBeenAll.size() > ((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean1.ALL_BEANS_POSTION) {
                                    //判断原数据非空，不是可以直接处理，不收影响的
                                    ((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean1.pic_str = gridPic;//显示图片修改
                                    ((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean1.video_str = playUrl;//视频地址修改
                                    ((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean1.falg = flag;//视频flag修改
                                    feedBeenAll.remove(((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean1.ALL_BEANS_POSTION);//移除旧数据
                                    feedBeenAll.add(((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean1.ALL_BEANS_POSTION, feedBean);//添加新数据
                                }
                                // The adapter's own row at p gets the same change before the
                                // visible picture is updated.
                                if (((FeedDiscoveryHolderBean) feedAdapter.getItemData(p)) != null && ((FeedDiscoveryHolderBean) feedAdapter.getItemData(p)).feedDiscoveryItemBean1 != null
                                        && ((FeedDiscoveryHolderBean) feedAdapter.getItemData(p)).feedDiscoveryItemBean1.video_str != null) {
                                    //判断两已修改成功的数据非空，不是可以直接修改，不收影响的，
                                    ((FeedDiscoveryHolderBean) feedAdapter.getItemData(p)).feedDiscoveryItemBean1.pic_str = gridPic;//显示图片修改
                                    ((FeedDiscoveryHolderBean) feedAdapter.getItemData(p)).feedDiscoveryItemBean1.video_str = playUrl;//视频地址修改
                                    ((FeedDiscoveryHolderBean) feedAdapter.getItemData(p)).feedDiscoveryItemBean1.falg = flag;//视频flag修改
                                    //修改显示区域
                                    bigItemHolder.setVideoImageView(gridPic);
                                }
                            }
                        }
                        if (iPlayerScrollManager.getCurrentPlayer() instanceof FeedRightBigItemHolder && baseLinearLayoutManager != null) {
                            FeedRightBigItemHolder bigItemHolder = (FeedRightBigItemHolder) iPlayerScrollManager.getCurrentPlayer();
                            // Right big holders follow the same steps with bean 2, the middle
                            // tile.
                            int p = baseLinearLayoutManager.getPosition(bigItemHolder.itemView) - wrapperAdapter.getHeadersCount();
                            if (feedUIBeenAll != null && feedUIBeenAll.size() > p && feedUIBeenAll.get(p) instanceof FeedDiscoveryHolderBean) {
                                if (((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)) != null && ((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean2 != null
                                        && ((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean2.video_str != null
                                        && feedBeenAll != null && feedBeenAll.size() > ((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean2.ALL_BEANS_POSTION) {
                                    //判断原数据非空，不是可以直接处理，不收影响的
                                    ((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean2.pic_str = gridPic;//显示图片修改
                                    ((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean2.video_str = playUrl;//视频地址修改
                                    ((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean2.falg = flag;//视频flag修改
                                    feedBeenAll.remove(((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean2.ALL_BEANS_POSTION);//移除旧数据
                                    feedBeenAll.add(((FeedDiscoveryHolderBean) feedUIBeenAll.get(p)).feedDiscoveryItemBean2.ALL_BEANS_POSTION, feedBean);//添加新数据
                                }
                                if (((FeedDiscoveryHolderBean) feedAdapter.getItemData(p)) != null && ((FeedDiscoveryHolderBean) feedAdapter.getItemData(p)).feedDiscoveryItemBean2 != null
                                        && ((FeedDiscoveryHolderBean) feedAdapter.getItemData(p)).feedDiscoveryItemBean2.video_str != null) {
                                    //判断两已修改成功的数据非空，不是可以直接修改，不收影响的，
                                    ((FeedDiscoveryHolderBean) feedAdapter.getItemData(p)).feedDiscoveryItemBean2.pic_str = gridPic;//显示图片修改
                                    ((FeedDiscoveryHolderBean) feedAdapter.getItemData(p)).feedDiscoveryItemBean2.video_str = playUrl;//视频地址修改
                                    ((FeedDiscoveryHolderBean) feedAdapter.getItemData(p)).feedDiscoveryItemBean2.falg = flag;//视频flag修改
                                    //修改显示区域
                                    bigItemHolder.setVideoImageView(gridPic);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }


    /**
     * 设置刷新头部
     */
    public void setRefreshHeader() {
        // Reloads the banner header through the controller; called on a cache hit and when a
        // refresh clears the list.
        addHeaderView();
    }

    /**
     * 添加头部view
     */
    public void addHeaderView() {
        if (feedBannerHeader != null) {
            feedBannerHeader.loadAll();
        }
    }

    /**
     * 多条刷新
     */
    public void loadMoreHeaderView() {
    }


    /**
     * 添加多个headerview
     */
    public void loadMoreHeaderData() {
        loadMoreHeaderView();
    }

    public void setScrollToTop() {
        // Scrolls only when there are rows to show.
        if (mRecyclerView != null && feedUIBeenAll != null && feedUIBeenAll.size() > 0) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    public void autoRefsh() {
        // Marks the refresh as forced so statistics record this start, request type 6, instead of
        // the pull-to-refresh one; the player is released and the frame's auto refresh is
        // triggered next.
        isClickBottomRefresh = true;//强制刷新
        setUpRefreshData(2, 6);
        if (iPlayerScrollManager != null) { // 刷新后，需要释放上一屏视频
            iPlayerScrollManager.release();
        }
        if (ptrFrameLayout != null) {
            ptrFrameLayout.autoRefresh();
        }
    }

    //统计使用
    public void setUpRefreshData(int actionType, int requestType) {//刷新过程
        // Callers pass request type 3 for refresh, 4 for load more and 6 for autoRefsh, each with
        // action 2.
        if (null != upRefreshBean) {
            upRefreshBean.setRefreshBean(actionType, source, requestType);//刷新开始
        }
    }

    //统计使用
    public void upRefreshData(int status, String msg) {//刷新结果
        if (null != upRefreshBean) {
            // Stores the result status, 0 on success and 1 on failure from loadData, then reports
            // the bean.
            upRefreshBean.setRefreshStatusBea(status, msg);
            DeliverStatistics.getInstance().refresh(upRefreshBean);
        }
        // Clearing the flag here lets the next pull-to-refresh record its own start.
        isClickBottomRefresh = false;
    }

}
