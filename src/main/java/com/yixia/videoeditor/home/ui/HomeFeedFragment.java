/*
 * Drives the home video feed list: it shows a cached first page from the local database, then
 * fills the inherited itemList from the network, using the paged home feed for logged-in users and
 * a popular feed mixed with ad entries for logged-out users. Every load path tags items with the
 * response impression id, filters media items, swaps or appends them in itemList, refreshes the
 * adapter and posts a delayed message on messageHandler that restarts playback of visible rows. A
 * recommended-users card goes in at index 3 after a non-empty refresh, or at the end after an
 * empty one. Upload and compile callbacks from the record service keep an upload header in step
 * with its state, and a finished upload puts the new feed at the top. Login, logout and EventBus
 * events clear, reload or patch the same list, and refresh and load-more share both pageNumber and
 * feedCallback.
 */
package com.yixia.videoeditor.home.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.google.gson.Gson;
import com.yixia.ad.AdManager;
import com.yixia.component.CallbackHost;
import com.yixia.base.account.UserManager;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.BaseResultBean;
import com.yixia.bean.feed.base.CollectionEventBean;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FeedItemWelcomeBean;
import com.yixia.bean.feed.base.FeedNoFollowBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.feed.base.UserBean;
import com.yixia.bean.feed.base.WeiboAndPhoneBindEvent;
import com.yixia.bean.feed.home.HomeEvent;
import com.yixia.bean.feed.home.HomeFeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.permission.DiscoveryRouter;
import com.yixia.bridge.record.HomeUpLoadBean;
import com.yixia.bridge.record.CompileCallBack;
import com.yixia.bridge.record.UploadListener;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.feed.detail.FeedUiTypeFilter;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.insdb.cachedata.CacheData;
import com.yixia.insdb.cachedata.CacheDataDao;
import com.yixia.insdb.cachedata.CacheType;
import com.yixia.mpfeed.R;
import com.yixia.miaopai.faxian.ui.api.DiscoveryApi;
import com.yixia.miaopai.faxian.ui.playback.PlaybackState;
import com.yixia.plugin.RService;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.ListenerRegistry;
import com.yixia.utils.RelationHelper;
import com.yixia.utils.ViewPagerFragmentUtils;
import com.yixia.video.videoeditor.bean.RecommendFriendBean;
import com.yixia.video.videoeditor.bean.RecommendUserBean;
import com.yixia.video.videoeditor.recommend.click.RecommendActionListener;
import com.yixia.video.videoeditor.ui.KeyboardHeightHelper;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.chat.ChatManager;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.holder.FeedItemBaseHolder;
import com.yixia.videoeditor.home.holder.FeedItemUpLoadHolder;
import com.yixia.videoeditor.player.scroll2.PlayerScrollManager;
import com.yixia.widget.load.LoadingOverlay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each listener role is registered in onViewReady (login, ListenerRegistry, EventBus and the async
 * record-service lookup) and removed again in onDestroyView. The compile and upload callbacks
 * arrive only after onRecordServiceReady hands this fragment to the service.
 */
public class HomeFeedFragment extends BaseFeedFragment implements UserManager.LoginListener, CompileCallBack, RService.ServiceListener<UploadListener>,
        ListenerRegistry.Listener, RecommendActionListener, KeyboardHeightHelper.OnKeyboardChangeListener {
    public int defaultPageSize = 20;
    // 初始页
    public int initialPage = 1;
    public int initialOffset = 0;
    /**
     * Number of the next home-feed page to request. requestFeeds and requestUnloggedFeeds reset it
     * to 1, and each successful page adds one. So after a refresh loads page 1, the first
     * load-more asks for page 2, then 3.
     */
    private int pageNumber = 1;
    /**
     * Page size for both home-feed requests; the popular feed asks for a fixed 10 items instead.
     */
    private int pageSize = 20;
    /**
     * Stays 1 in this class and is passed as the middle argument of every setRefreshBean call made
     * by updateRefreshBean.
     */
    private int requestType = 1;
    /**
     * Null until RService delivers the upload service to onRecordServiceReady, which is why
     * reUpload and deleteUpload check it.
     */
    private UploadListener recordService;
    private CommentApi commentService;
    private DiscoveryApi faxianService;
    private CallbackHost chatManager;
    /**
     * The popular-feed call, kept so that a new popular request cancels one still in flight.
     */
    private ApiCall2<HomeFeedBean> feedRequest;
    /**
     * Shared by requestRecommendFriends and appendRecommendFriends, so whichever of the two starts
     * later cancels the other's pending call.
     */
    private ApiCall2<RecommendFriendBean> recommendFriendRequest;
    /**
     * Holds only the latest dislike call; each new dislike replaces it without cancelling the
     * previous one.
     */
    private ApiCall2<BaseResultBean> dislikeRequest;

    /**
     * Used by the popular-feed path only: the response list is stored here so that loadFeedAds can
     * splice ads into it before display. loadCachedFeed, requestFeeds and loadMore use local lists
     * of the same name instead.
     */
    private List<FeedBean> feedList;
    // 全屏播放时暂存的上传项，退出全屏后再移除
    private List<HomeUpLoadBean> pendingUploads;
    private PopupWindow popupWindow;

    /**
     * Loading, network-error and load-failed overlay over feed_root_view, created in initViews.
     * The load paths hide it once content or an error is known.
     */
    private LoadingOverlay loadView;

    /**
     * Both flags are cleared by setRefreshStatus after each request ends. loginChanged is set by
     * onLogin just before its automatic refresh.
     */
    private boolean refreshChanged = false;
    private boolean loginChanged = false;
    /**
     * True from the start of requestFeeds until its response or failure arrives. loadMore reads it
     * so it does not race a refresh on the shared feedCallback.
     */
    private boolean feedRefreshing = false;

    /**
     * Given to the adapter as its user-click listener. When a follow toggle reports back, the new
     * relation is written into the RecommendUserBean at that itemList position and only that row
     * is redrawn. Any other item type at that position is left alone.
     */
    private RelationHelper.FollowCallback relationCallback = new RelationHelper.FollowCallback() {
        @Override
        public void onResult(int position, String suid, int relation) {
            BaseItemData data = itemList.get(position);
            if (data instanceof RecommendUserBean) {
                ((RecommendUserBean) data).relation = relation;
                wrapperAdapter.notifyItemChanged(position);
            }
        }
    };

    public HomeFeedFragment() {
        chatManager = ChatManager.getInstance();
    }

    /**
     * Uses the base class's view as is; all setup happens later in onViewReady.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Called back by RService.getServiceAsync from onViewReady. Registering this fragment as the
     * compile callback here is what routes the onCompile and onUpload events below to it.
     */
    @Override
    public void onRecordServiceReady(UploadListener b1) {
        Log.e("rservice", "..." + b1);
        recordService = b1;
        recordService.setCompileCallBak(this);
    }

    /**
     * Runs the setup in a fixed order: feed position, API clients, the async service lookup, the
     * login, registry and EventBus registrations, the adapter listeners, then views and cache.
     * Each registration made here has a matching removal in onDestroyView.
     */
    @Override
    public void onViewReady(View view, @Nullable final Bundle savedInstanceState) {
        setFeedPosition(DeliverConstants.ContentType.video);
        faxianService = netClient.create(DiscoveryApi.class);
        commentService = netClient.create(CommentApi.class);
        setupEmptyState();

        Log.e("rservice", "...start observer");
        // Asynchronous. This fragment is the listener that receives onRecordServiceReady once the
        // upload service is available.
        RService.get().getServiceAsync(UploadListener.class, this);
        // login listener
        UserManager.getInstance().addLoginListener(this);
        ListenerRegistry.getInstance().addListener(this);
        // Needed for the @Subscribe method onDataSynEvent to receive posts. Without it, relation,
        // comment and bind events never reach this list.
        EventBus.getDefault().register(this);

        // Routes dislike, follow, avatar and entry clicks on recommend cards back to the
        // RecommendActionListener methods below.
        feedAdapter.setRecommendListener((RecommendActionListener) this);
        feedAdapter.setLoadComplete();
        feedAdapter.setUserClickListener(relationCallback);
        // initViews creates loadView, which loadCachedFeed uses at once when the cache is read, so
        // this order must hold.
        this.initViews(view);
        loadCachedFeed();
        touchLayout = (MRelativeLayout) view.findViewById(R.id.feed_root_view);
        // The helper is given this fragment as its keyboard-change listener, and no reference to
        // it is kept here.
        new KeyboardHeightHelper(getActivity(), (RelativeLayout) view.findViewById(R.id.feed_root_view), this);
    }

    /**
     * Shows the cached first page before any network result. It reads the first CacheData row for
     * type HOME_FEED and the current user's token, or an empty token when nobody is logged in, so
     * each account and the logged-out state read their own row. The JSON is parsed into a
     * HomeFeedBean and run through the same impression-id and media-filter steps as a live
     * response. No row, an empty filtered list, or any exception (bad JSON, a null list) falls
     * back to loadDefaultFeeds.
     */
    public void loadCachedFeed() {

        CacheDataDao cacheDataDao = new CacheDataDao(CacheData.class);
        try {
            POUser user = UserManager.getInstance().getCurrentUser();
            String token = "";
            if (user != null && StringUtils.isNotEmpty(user.getToken())) {
                token = user.getToken();
            }

            List<CacheData> queryList = cacheDataDao.getQueryBuilder().where().eq("type", CacheType.HOME_FEED).and().eq("token", token).query();
            if (queryList != null && queryList.size() > 0) {
                CacheData data = queryList.get(0);
                Gson gson = new Gson();
                if (data != null && StringUtils.isNotEmpty(data.data)) {
                    HomeFeedBean readCache = gson.fromJson(data.data, HomeFeedBean.class);
                    List<FeedBean> feedList = readCache.getList();
                    setImpressionIds(feedList, readCache.getImpression_id());
                    FeedUiTypeFilter.filterMediaItems(feedList);
                    replaceItems(feedList);

                    // Filtering may remove every cached item; an empty itemList then triggers a
                    // network load rather than an empty screen.
                    if (itemList.size() == 0) {
                        loadDefaultFeeds();

                    } else {
                        // Runs after replaceItems, in the same order as the network paths use.
                        prependUpLoadBeans();
                        loadView.hideLoading();
                        refreshAdapter();// 刷新视图
                        messageHandler.sendEmptyMessageDelayed(UPDATE_VISIABLE_MEASSAGE, 500);
                        updateLoadMoreState();
                        // On a cache hit this method starts no feed request; only the recommend
                        // card is fetched, and it is inserted only when more than three items
                        // exist.
                        requestRecommendFriends();
                        Logger.e("homefeed_cache", "首页读取数据 = " + data.data);
                        // Empty here; subclasses can override it to react once cached content is
                        // on screen.
                        onCacheLoaded();

                    }

                }

            } else {
                loadDefaultFeeds();
                Logger.e("homefeed_cache", "首页缓存数据为空");

            }
        } catch (Exception e) {
            loadDefaultFeeds();
            Logger.e("homefeed_cache", "首页缓存数据 读取适配异常" + e.toString());
        }
    }

    /**
     * Stores a home-feed response as the cache row that loadCachedFeed reads. Null, list-less and
     * empty responses are skipped, so the empty welcome state never overwrites a cached page.
     * Serialization errors are only logged.
     */
    public void cacheFeedResponse(HomeFeedBean feedBean) {

        if (feedBean != null && feedBean.getList() != null && feedBean.getList().size() > 0) {

            try {
                Gson gson = new Gson();
                String json = gson.toJson(feedBean);
                cacheJson(CacheType.HOME_FEED, json);
            } catch (Exception e) {
                Logger.e("homefeed_cache", "首页存储缓存数据异常 " + e.toString());
            }

        }

    }

    /**
     * Upserts one row per type and token. With no match a new row is inserted; otherwise the first
     * matching row is overwritten with the new JSON. Example: a logged-out session writes the row
     * with the empty token, and after login the same type gets a second row keyed by the user's
     * token. Any database error is logged and ignored.
     */
    public void cacheJson(int type, String json) {
        try {
            POUser user = UserManager.getInstance().getCurrentUser();
            String token = "";
            if (user != null && StringUtils.isNotEmpty(user.getToken())) {
                token = user.getToken();
            }
            CacheDataDao cacheDataDao = new CacheDataDao(CacheData.class);

            List<CacheData> queryList = cacheDataDao.getQueryBuilder().where().eq("type", type).and().eq("token", token).query();
            if (queryList != null) {
                if (queryList.size() == 0) {
                    CacheData data = new CacheData();
                    data.type = type;
                    data.data = json;
                    data.token = token;
                    cacheDataDao.insert(data);
                    Logger.e("homefeed_cache", "首页缓存json 数据=" + data.data);
                } else if (queryList.size() > 0) {
                    CacheData data = queryList.get(0);
                    data.type = type;
                    data.data = json;
                    data.token = token;
                    cacheDataDao.update(data);

                    Logger.e("homefeed_cache", "首页缓存json 数据=" + data.data);

                }
            }

        } catch (Exception e) {
            Logger.e("homefeed_cache", "缓存json 数据异常" + e.toString());
        }
    }

    /**
     * The retry action shows the spinner and runs refreshData. The spinner is shown at once and
     * stays until a load path hides it.
     */
    private void initViews(View view) {
        final View container = view.findViewById(R.id.feed_root_view);
        loadView = new LoadingOverlay(getActivity(), (ViewGroup) container);
        loadView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                loadView.showLoading();
                refreshData();
            }
        });
        loadView.showLoading();
    }

    /**
     * Mirrors onSupportVisible and onSupportInvisible. onVisibleFrameChange ignores keyboard
     * changes while this is false.
     */
    private boolean supportVisible = false;

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        supportVisible = true;
        Log.e("homefeed_ui_visiable", "homeFeed onSupportVisible");
        // Reloads only for logged-out users, since requestUnloggedFeeds does nothing when someone
        // is logged in.
        loadIfEmpty();

        // The "tool_tip_near" flag defaults to true and is switched off the first time this
        // fragment becomes visible while a user is logged in.
        if (ConfigHelper.getBoolean("tool_tip_near", true) && UserManager.getInstance().isLoggedIn()) {
            ConfigHelper.putBoolean("tool_tip_near", false);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        supportVisible = false;

    }

    @Override
    public int titleBarId() {
        return 0;
    }

    final int UPDATE_PLAY_VISIABLE_MESSAGE = 0;
    final int UPDATE_VISIABLE_MEASSAGE = 1;
    final int HIDE_SOFT_MESSAGE = 2;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the fragment. Every delayed UI step below goes through it.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Posted 1.5 s after an upload success when playback is not fullscreen.
                case UPDATE_PLAY_VISIABLE_MESSAGE:
                    HomeUpLoadBean bean = (HomeUpLoadBean) msg.obj;
                    // 从数据集合中移除上传类型的Item
                    removeUpLoadHolder(bean);
                    // 延迟播放
                    messageHandler.sendEmptyMessageDelayed(UPDATE_VISIABLE_MEASSAGE, 1000);
                    break;
                // The common last step after every list change. The current player is stopped
                // before playVisibleItems runs, and nothing starts while the fragment is not
                // visible.
                case UPDATE_VISIABLE_MEASSAGE:
                    if (playerController != null) {
                        playerController.stop();
                    }
                    if (isVisibleFragment) {
                        playVisibleItems();
                    }
                    break;

                // Posted 500 ms after a root touch and removed by onDispatchTouch, so the keyboard
                // is hidden only when no dispatched touch follows within that window.
                case HIDE_SOFT_MESSAGE:
                    DeviceUtils.hideSoftInput(getActivity());
                    break;
            }
        }
    };

    /**
     * First-page request for logged-in users. It cancels any call in feedCallback, including a
     * running load-more, before reusing that field. It then marks feedRefreshing until the
     * response or failure arrives.
     */
    private void requestFeeds() {
        pageNumber = 1;
        if (feedCallback != null) {
            feedCallback.cancel();
        }
        feedRefreshing = true;
        feedCallback = feedService.getHomeFeedPage(pageSize, pageNumber);
        feedCallback.enqueue(new SimpleApiCall<HomeFeedBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(HomeFeedBean data) throws Exception {
                onFeedLoaded(data);
            }

            // On failure it reports status 1, hides load-more and ends the pull animation. The
            // error overlay appears only when itemList is empty, so existing rows stay on screen.
            // A NetWorkInvalidException picks the network-error view and any other failure the
            // load-failed view. Play is then re-enabled and visible rows restart after 500 ms.
            @Override
            public void onFailed(Throwable exp) {
                super.onFailed(exp);
                setRefreshStatus(1, exp.getMessage());
                setLoadMoreShown(false);
                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                }
                if (exp instanceof NetWorkInvalidException) {
                    if (itemList != null && itemList.size() == 0) {
                        loadView.hideLoading();
                        loadView.showNetworkError();
                    }

                } else if (itemList != null && itemList.size() == 0) {
                    loadView.hideLoading();
                    loadView.showLoadFailed();
                }
                feedRefreshing = false;
                playDisabled = false;
                messageHandler.sendEmptyMessageDelayed(UPDATE_VISIABLE_MEASSAGE, 500);
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onCancel() {

            }

            // A null bean or null list only ends the refresh animation and reports status. An
            // empty list replaces the content with a single welcome item and appends the recommend
            // card at the end, without load-more. A non-empty list replaces the content, caches
            // the response and moves pageNumber from 1 to 2.
            public void onFeedLoaded(HomeFeedBean data) throws Exception {
                feedRefreshing = false;
                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                }
                setRefreshStatus(0, "");
                if (data != null && data.getList() != null) {
                    if (data.getList().size() == 0) {
                        loadView.hideLoading();
                        itemList.clear();
                        FeedItemWelcomeBean welcomeBean = new FeedItemWelcomeBean();
                        itemList.add(welcomeBean);
                        refreshAdapter();
                        // The welcome state holds exactly one item, too few for the index-3
                        // insert, so the card is appended instead.
                        appendRecommendFriends();
                        setLoadMoreShown(false);
                    } else {
                        loadView.hideLoading();
                        List<FeedBean> feedList = data.getList();
                        setImpressionIds(feedList, data.getImpression_id());
                        FeedUiTypeFilter.filterMediaItems(feedList);
                        replaceItems(feedList);

                        prependUpLoadBeans();
                        setLoadMoreShown(true);
                        cacheFeedResponse(data);
                        refreshAdapter();// 刷新视图
                        pageNumber++;
                        requestRecommendFriends();
                    }
                    // playDisabled is set by refreshData and loadDefaultFeeds and cleared here
                    // once the response has been applied.
                    playDisabled = false;
                    messageHandler.sendEmptyMessageDelayed(UPDATE_VISIABLE_MEASSAGE, 500);
                }
            }
        });
    }

    /**
     * Resets paging and asks for the popular feed, but only when no user is logged in; for a
     * logged-in user it does nothing.
     */
    private void requestUnloggedFeeds() {
        pageNumber = 1;
        if (UserManager.getInstance() != null && !UserManager.getInstance().isLoggedIn()) {
            requestPopularFeeds();
        }
    }

    /**
     * Stops the current player and picks the home or popular feed by login state. It blocks
     * playback until a response handler clears playDisabled, then calls the onFeedRefreshed hook.
     */
    @Override
    public void refreshData() {
        Logger.e("PreloadManager", " release current..refresh visible:" + isVisibleFragment);
        if (playerController != null) {
            playerController.stop();
        }

        if (UserManager.getInstance().isLoggedIn()) {
            requestFeeds();
        } else {
            requestUnloggedFeeds();
        }
        playDisabled = true;
        onFeedRefreshed();
    }

    /**
     * Releases the player and starts the pull-to-refresh animation on ptrLayout. When ptrLayout is
     * null, only the release happens.
     */
    public void autoRefreshFeeds() {
        if (playerController != null) {
            playerController.release();
        }
        if (ptrLayout != null) {
            ptrLayout.autoRefresh();
        }
    }

    /**
     * Empty hook called at the end of refreshData and loadDefaultFeeds, for subclasses to extend.
     */
    public void onFeedRefreshed() {
    }

    public void onCacheLoaded() {
    }

    /**
     * Used when the cache gives nothing. It differs from refreshData by first reporting refresh
     * type 1 and request type 1, and by releasing the player rather than stopping it.
     */
    private void loadDefaultFeeds() {
        updateRefreshBean(1, 1);
        if (playerController != null) {
            playerController.release();
        }
        if (UserManager.getInstance().isLoggedIn()) {
            requestFeeds();
        } else {
            requestUnloggedFeeds();
        }
        playDisabled = true;
        onFeedRefreshed();
    }

    /**
     * Called each time the fragment becomes visible; an empty list reloads only in the logged-out
     * state.
     */
    public void loadIfEmpty() {
        if (itemList != null && itemList.size() == 0) {
            requestUnloggedFeeds();
        }
    }

    /**
     * 未登录状态下获取热门视频接口
     */

    private void requestPopularFeeds() {
        // Each call cancels the previous popular request and asks for 10 items with no page
        // number. The response is not shown directly: it is stored in feedList and displayed only
        // after loadFeedAds has answered.
        if (feedRequest != null) {
            feedRequest.cancel();
        }
        feedRequest = feedService.getPopularFeed(10);
        feedRequest.enqueue(new SimpleApiCall<HomeFeedBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(HomeFeedBean data) throws Exception {
                onFeedLoaded(data);
            }

            // Same handling as the home-feed failure, except that feedRefreshing is left untouched
            // because this path never sets it.
            @Override
            public void onFailed(Throwable exp) {
                super.onFailed(exp);
                setRefreshStatus(1, exp.getMessage());
                setLoadMoreShown(false);
                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                }
                if (exp instanceof NetWorkInvalidException) {
                    if (itemList != null && itemList.size() == 0) {
                        loadView.hideLoading();
                        loadView.showNetworkError();
                    }

                } else if (itemList != null && itemList.size() == 0) {
                    loadView.hideLoading();
                    loadView.showLoadFailed();
                }
                playDisabled = false;
                messageHandler.sendEmptyMessageDelayed(UPDATE_VISIABLE_MEASSAGE, 500);
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onCancel() {
            }

            // A non-empty list replaces feedList. An empty or missing one shows the load-failed
            // overlay and leaves feedList as it was. Both cases go on to loadFeedAds, which is
            // where itemList is actually rebuilt.
            public void onFeedLoaded(HomeFeedBean data) throws Exception {
                setRefreshStatus(0, "");
                loadView.hideLoading();
                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                }
                if (data != null && data.getList() != null && data.getList().size() > 0) {

                    loadView.hideLoading();
                    feedList = data.getList();
                    loadFeedAds();

                } else {
                    loadView.showLoadFailed();
                    loadFeedAds();
                }
                playDisabled = false;
                messageHandler.sendEmptyMessageDelayed(UPDATE_VISIABLE_MEASSAGE, 500);
            }


        });
    }

    /**
     * Asks the ad manager for feed ads with fixed arguments and merges the reply into feedList. On
     * error, feedList is shown without ads. In both outcomes the list gets the no-login item,
     * load-more is turned off and pageNumber goes up by one.
     */
    private void loadFeedAds() {
        AdManager.getInstance().loadFeedAd(640, 320, 2, new AdManager.FeedAdCallback() {
            @Override
            public void onFeedError(int code, String message) {
                loadView.hideLoading();
                FeedUiTypeFilter.filterMediaItems(feedList);
                replaceItems(feedList);
                prependUpLoadBeans();
                addNoLoginItem();
                setLoadMoreShown(false);
                refreshAdapter();
                pageNumber++;
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {

                loadView.hideLoading();
                if (ads != null && ads.size() > 0) {
                    // The first ad goes to index 4 and the second to index 7; any further ad
                    // matches neither index and is dropped. An index past the end throws, is
                    // caught, and loses just that ad. Example: 10 popular items take the first ad
                    // at 4 (11 items) and the second at 7 (12 items). With 5 items, the first
                    // lands at 4 and the second, aimed at 7 in a list of 6, is dropped.
                    for (int i = 0; i < ads.size(); i++) {

                        TTFeedAd ttFeedAd = ads.get(i);
                        int target = ttFeedAd.getImageMode();
                        FeedBean feedBean = new FeedBean();
                        List<MetaDataBean> data = new ArrayList<>();
                        MetaDataBean metaData = new MetaDataBean();

                        UserBean userBean = new UserBean();


                        // Image modes 5, 2 and 3 mark the meta data as "ad"; other modes leave its
                        // type unset.
                        if (target == 5) {

                            metaData.setType("ad");
                        } else if (target == 2 || target == 3) {

                            metaData.setType("ad");
                        }

                        data.add(metaData);
                        feedBean.setMeta_data(data);
                        feedBean.setFeedAd(ttFeedAd);
                        userBean.setNick("广告");

                        feedBean.setUser(userBean);
                        // With a null feedList, the first ad starts a new one-item list. A second
                        // ad then fails the insert at 7 and is dropped.
                        if (feedList != null) {
                            try {

                                if (i == 0) {
                                    feedList.add(4, feedBean);
                                } else if (i == 1) {
                                    feedList.add(7, feedBean);
                                }
                            } catch (Exception e) {

                            }

                        } else {
                            feedList = new ArrayList<>();
                            feedList.add(feedBean);
                        }
                    }
                    replaceItems(feedList);
                    prependUpLoadBeans();
                    addNoLoginItem();
                    setLoadMoreShown(false);
                    refreshAdapter();
                    pageNumber++;
                }
            }

        });
    }

    // 初始化及刷新数据后加载推荐列表
    private void requestRecommendFriends() {
        // Requested after each non-empty refresh or cache load, with fixed arguments. Failures are
        // ignored and leave the list without a card.
        if (recommendFriendRequest != null) {
            recommendFriendRequest.cancel();
        }
        recommendFriendRequest = feedService.getRecommendUsers("area_0008", 1, 24);
        recommendFriendRequest.enqueue(new ApiCallback<RecommendFriendBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(RecommendFriendBean data) throws Exception {
                onRecommendLoaded(data);
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onFailed(Throwable exp) {

            }

            @Override
            public void onCancel() {
            }

            public void onRecommendLoaded(RecommendFriendBean data) throws Exception {
                // 刷新数据后插入推荐列表，放在list第4个位置
                loadView.hideLoading();
                // Needs more than three items. Any card already in the list is removed first, and
                // each user gets the response impression id. Type 2 marks the card as the inline
                // variant for insertRecommendEntries, and insertItem then places it.
                if (itemList != null && itemList.size() > 3 && data != null && data.list != null && data.list.size() > 0) {
                    String impressionId = data.impressionId;
                    for (int i = 0; i < itemList.size(); i++) {
                        BaseItemData item = itemList.get(i);
                        if (item != null && item instanceof RecommendFriendBean) {
                            itemList.remove(i);
                        }
                    }
                    for (int j = 0; j < data.list.size(); j++) {
                        RecommendUserBean user = data.list.get(j);
                        user.impressionId = impressionId;
                    }
                    data.type = 2;
                    insertRecommendEntries(data);
                    insertItem(data);
                }
            }
        });
    }

    /**
     * Adds entry tiles to a recommend list for a logged-in user: a phoneType entry when contacts
     * have not been uploaded, and a weiboType entry when the account is not bound. Their places
     * depend on the card type. Type 2 (inline) uses index 3 and the slot after it; type 1
     * (appended) uses the front. Example: an inline card with 24 users and both entries due gets
     * the phone entry at 3 (25 users) and the weibo entry at 4 (26 users).
     */
    private void insertRecommendEntries(RecommendFriendBean data) {
        if (UserManager.getInstance().isLoggedIn()) {

            List<RecommendUserBean> list = data.list;
            UserManager.getInstance().getCurrentUser().getFriends_count();
            int loadMorePosition = 3;
            int feedPosition = 0;
            if (UserManager.getInstance().getCurrentUser().getUploaded_contacts() != 1) {
                RecommendUserBean bean = new RecommendUserBean();
                bean.userBeanType = RecommendUserBean.phoneType;
                bean.nick = "关联通讯录";
                bean.suid = "recommend_phone";
                bean.avatar = "";
                bean.desc = "想知道你的通讯录好友谁在这里";
                bean.v = 0;
                bean.relation = 0;
                bean.reason = "想知道你的通讯录好友谁在这里";
                // Inline cards need more than 4 users for the phone entry. loadMorePosition then
                // moves to 4, so the weibo entry follows it instead of taking index 3.
                if (data.type == 2) {
                    if (list.size() > 4) {
                        list.add(3, bean);
                        loadMorePosition = 4;
                    }
                } else if (data.type == 1) {
                    // Appended cards need more than one user. feedPosition then moves to 1, so the
                    // weibo entry goes after the phone entry.
                    if (list.size() > 1) {
                        list.add(0, bean);
                        feedPosition = 1;
                    }
                }
            }

            if (UserManager.getInstance().getCurrentUser() != null && UserManager.getInstance().getCurrentUser().getBindSinaWeibo() == 0) {
                RecommendUserBean bean = new RecommendUserBean();
                bean.userBeanType = RecommendUserBean.weiboType;
                bean.nick = "查找微博好友";
                bean.suid = "recommend_weibo";
                bean.avatar = "";
                bean.desc = "你有很多微博好友在这里";
                bean.v = 0;
                bean.relation = 0;
                bean.reason = "你有很多微博好友在这里";
                // The size checks count the phone entry if it was added. An inline card of 5 users
                // gets the phone entry (6 users) and then also passes the weibo check of more than
                // 5; without the phone entry, 5 users get no weibo entry.
                if (data.type == 2) {
                    if (list.size() > 5) {
                        list.add(loadMorePosition, bean);
                    }
                } else if (data.type == 1) {
                    if (list.size() > 2) {
                        list.add(feedPosition, bean);
                    }
                }

            }

        }
    }

    /**
     * Used only for the empty welcome state. The card is appended at the end of itemList with type
     * 1 and announced with a single inserted-item notice whose adapter position adds the header
     * count. Example: with one welcome item and one header, the card sits at list index 1 and
     * adapter position 2.
     */
    private void appendRecommendFriends() {
        if (recommendFriendRequest != null) {
            recommendFriendRequest.cancel();
        }
        recommendFriendRequest = feedService.getRecommendUsers("area_0008", 1, 24);
        recommendFriendRequest.enqueue(new ApiCallback<RecommendFriendBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(RecommendFriendBean data) throws Exception {
                onRecommendLoaded(data);
            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onFailed(Throwable exp) {

            }

            @Override
            public void onCancel() {
            }

            public void onRecommendLoaded(RecommendFriendBean data) throws Exception {
                loadView.hideLoading();

                if (itemList != null && itemList.size() > 0) {

                    for (int i = 0; i < itemList.size(); i++) {
                        BaseItemData item = itemList.get(i);
                        if (item != null && item instanceof RecommendFriendBean) {
                            itemList.remove(i);
                        }
                    }

                    if (itemList != null) {
                        data.type = 1;
                        insertRecommendEntries(data);
                        itemList.add(itemList.size(), data);
                        wrapperAdapter.notifyItemInserted(itemList.size() - 1 + wrapperAdapter.getHeadersCount());
                    }
                }

            }
        });

    }

    /**
     * Drops the item without notice when there are three or fewer entries, or when index 2 holds a
     * FeedNoFollowBean. Otherwise the item takes index 3 and the whole adapter refreshes.
     */
    protected void insertItem(BaseItemData item) {
        if (itemList == null || itemList.size() <= 3) {
            return;
        }
        if (!(itemList.get(2) instanceof FeedNoFollowBean)) {
            itemList.add(3, item);
            refreshAdapter();
        }
    }

    /**
     * Takes out FeedBean entries whose item type is 3. onUploadSuccess runs it before putting the
     * uploaded feed on top.
     */
    private void removeAdItems() {
        if (itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                BaseItemData model = (BaseItemData) itemList.get(i);
                if (model instanceof FeedBean) {
                    FeedBean bean = (FeedBean) model;
                    if (bean.getItemType() == 3) {
                        itemList.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Appends the next home-feed page. It reports refresh type 2 and request type 4, ends the
     * load-more state at once when there are no items, and defers to a running refresh. On failure
     * pageNumber is left as is, so the next attempt asks for the same page again.
     */
    @Override
    public void loadMore() {
        updateRefreshBean(2, 4);
        Log.e("wrapperAdapter", "loadMore被调用" + Thread.currentThread().getName());
        if (wrapperAdapter == null && !UserManager.getInstance().isLoggedIn()) {
            Log.e("wrapperAdapter", "isLogin return" + Thread.currentThread().getName() + "isHasData==" + (UserManager.getInstance().isLoggedIn() ? false : true));
            return;
        }
        if (!hasItems()) {

            Log.e("wrapperAdapter", "isHasData return" + Thread.currentThread().getName() + "isHasData==" + false);
            setLoadMoreShown(false);
            wrapperAdapter.loadMoreEnd(false);

        } else {
            // feedCallback is shared with requestFeeds. A load-more waits while a refresh is
            // still in flight, and a refresh cancels a running load-more.
            if (feedRefreshing) {
                wrapperAdapter.loadMoreEnd(true);
                return;
            }
            if (feedCallback != null) {
                feedCallback.cancel();
            }
            // pageNumber is still 1 when page 1 came from the cache or a refresh failed. Page 1 is
            // already on screen then, so the request moves straight to page 2.
            if (pageNumber == 1) {
                pageNumber = pageNumber + 1;
            }
            feedCallback = feedService.getHomeFeedPage(pageSize, pageNumber);
            feedCallback.enqueue(new ApiCallback<HomeFeedBean>() {
                @Override
                public void onStart() {
                    Log.e("wrapperAdapter", "onStart" + Thread.currentThread().getName() + "time==" + System.currentTimeMillis());
                }

                @Override
                public void onComplete(HomeFeedBean data) throws Exception {
                    onFeedLoaded(data);
                }

                @Override
                public void onEnd() {
                }

                @Override
                public void onFailed(Throwable exp) {
                    setRefreshStatus(1, exp.getMessage());
                    Log.e("wrapperAdapter", "onFailed" + Thread.currentThread().getName() + "time==" + System.currentTimeMillis());

                    setLoadMoreShown(true);
                    if (wrapperAdapter != null) {
                        wrapperAdapter.loadMoreEnd(true);
                    }
                    if (ptrLayout != null) {
                        ptrLayout.loadEnd();
                    }
                    Log.e("wrapperAdapter", "wrapperAdapter loadMoreEnd" + Thread.currentThread().getName());

                }

                @Override
                public void onCancel() {
                }

                public void onFeedLoaded(HomeFeedBean data) throws Exception {
                    setRefreshStatus(0, "");
                    if (data != null) {
                        // Only a first-page response is cached, so the cache row keeps the
                        // first page that loadCachedFeed expects.
                        if (pageNumber == 1) {
                            cacheFeedResponse(data);
                        }

                        // A missing list counts as empty, which turns load-more off and passes
                        // false to loadMoreEnd.
                        List<FeedBean> feedList = data.getList() != null ? data.getList() : new ArrayList<FeedBean>();
                        setImpressionIds(feedList, data.getImpression_id());
                        FeedUiTypeFilter.filterMediaItems(feedList);
                        appendItems(feedList);

                        if (feedList.size() == 0) {
                            setLoadMoreShown(false);
                        } else {

                            setLoadMoreShown(true);

                        }

                        refreshAdapter();
                        // Example: page 2 brings 20 items, they are appended, and pageNumber
                        // becomes 3 for the next scroll.
                        pageNumber++;
                        wrapperAdapter.loadMoreEnd(feedList.size() == 0 ? false : true);
                        Log.e("wrapperAdapter", "onComplete  loadMoreEnd == true" + "time==" + System.currentTimeMillis());
                    }
                }
            });
        }
    }

    private void setupEmptyState() {
    }

    /**
     * Acts only while attached to an activity. It writes the state into upType, adds the upload
     * holder and binds the header view for the bean's item type. The callbacks below use 0 while
     * compiling, 1 while uploading or re-uploading, 2 on success and 3 on failure.
     */
    private void setUploadState(HomeUpLoadBean bean, int state) {

        if (getActivity() != null) {
            bean.upType = state;
            addUpLoadHolder(bean);
            wrapperAdapter.bindHeaderView(bean.itemType, bean);
        }


    }

    /**
     * Scrolls to the top so the new upload header is in view.
     */
    @Override
    public void onCompileStart(final HomeUpLoadBean bean) {

        if (getActivity() != null) {
            setUploadState(bean, 0);
            recyclerView.smoothScrollToPosition(0);
            wrapperAdapter.bindHeaderView(bean.itemType, bean);
        }
    }

    @Override
    public void onRemoveUpload(final HomeUpLoadBean bean) {
        removeUpLoadHolder(bean);
    }

    /**
     * Acts only when no upload holder exists yet, which covers progress that arrives before any
     * start event. Otherwise nothing is rebound here.
     */
    @Override
    public void onCompileProgress(final HomeUpLoadBean bean) {
        // 获取列表中已存在的上传类型Item
        FeedItemUpLoadHolder holder = findUpLoadHolder(bean);
        if (holder == null) {
            setUploadState(bean, 0);
            recyclerView.smoothScrollToPosition(0);
            wrapperAdapter.bindHeaderView(bean.itemType, bean);
        }
    }

    /**
     * Sets upType to 1 and upProgres to 1, then rebinds the header so it shows the step after
     * compiling.
     */
    @Override
    public void onCompileCompelete(final HomeUpLoadBean bean) {

        if (bean != null) {
            bean.upType = 1;
            bean.upProgres = 1;
            findUpLoadHolder(bean);
            wrapperAdapter.bindHeaderView(bean.itemType, bean);
        }
    }

    /**
     * Rebinds the header on every progress event, creating the holder first if it is missing.
     */
    @Override
    public void onUploadProgress(HomeUpLoadBean bean) {
        if (bean != null) {
            bean.upType = 1;
            FeedItemUpLoadHolder holder = findUpLoadHolder(bean);
            if (holder == null) {
                setUploadState(bean, 1);
            }
            wrapperAdapter.bindHeaderView(bean.itemType, bean);
        }
    }

    /**
     * Like onUploadProgress, but also sets upProgres to 2, the same value reUpload writes.
     */
    @Override
    public void onUploadStart(HomeUpLoadBean bean) {
        if (bean != null) {
            bean.upType = 1;
            bean.upProgres = 2;
            FeedItemUpLoadHolder holder = findUpLoadHolder(bean);
            if (holder == null) {
                setUploadState(bean, 1);
            }
            wrapperAdapter.bindHeaderView(bean.itemType, bean);
        }
    }

    /**
     * Marks the upload done and prunes the list to FeedBean, HomeUpLoadBean and
     * RecommendFriendBean entries, which removes welcome and no-login items; an iterator is used
     * so removal during the walk is allowed. Ad items are then removed and the new feed is
     * prepended. Outside fullscreen, the upload row goes 1.5 s later. In fullscreen, the bean
     * waits in pendingUploads until the player resets.
     */
    @Override
    public void onUploadSuccess(HomeUpLoadBean bean, FeedBean feed) {
        if (bean != null) {
            bean.upType = 2;
            FeedItemUpLoadHolder holder = findUpLoadHolder(bean);
            if (holder == null) {
                setUploadState(bean, 2);
            }
            if (itemList != null) {
                Iterator<BaseItemData> iter = itemList.iterator();

                while (iter.hasNext()) {
                    Object item = iter.next();
                    if (!(item instanceof FeedBean) && !(item instanceof HomeUpLoadBean)
                            && !(item instanceof RecommendFriendBean)) {
                        iter.remove();
                    }
                }
            }

            wrapperAdapter.bindHeaderView(bean.itemType, bean);
            Message message = Message.obtain();
            message.what = UPDATE_PLAY_VISIABLE_MESSAGE;
            message.obj = bean;
            removeAdItems();
            prependItem(feed);
            wrapperAdapter.notifyDataSetChanged();
            if (!playerController.isFullscreen()) {
                messageHandler.sendMessageDelayed(message, 1500);
            } else {
                if (pendingUploads == null) {
                    pendingUploads = new ArrayList<>();
                }
                pendingUploads.add(bean);
                // On player reset the list scrolls to the top, every queued upload row is removed,
                // the queue is cleared, and visible rows restart after 1 s. Exceptions in this
                // step are swallowed.
                playerController.setScrollListener(new PlayerScrollManager.ScrollListener() {
                    @Override
                    public void onPlayerReset() {
                        try {
                            recyclerView.scrollToPosition(0);
                            for (HomeUpLoadBean upload : pendingUploads) {
                                removeUpLoadHolder(upload);
                            }
                            pendingUploads.clear();
                            messageHandler.sendEmptyMessageDelayed(UPDATE_VISIABLE_MEASSAGE, 1000);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onUploadFailed(HomeUpLoadBean bean) {
        if (bean != null) {
            bean.upType = 3;
            FeedItemUpLoadHolder holder = findUpLoadHolder(bean);
            if (holder == null) {
                setUploadState(bean, 3);
            }
            wrapperAdapter.bindHeaderView(bean.itemType, bean);
        }
    }

    /**
     * Does nothing without a network connection. Otherwise the header is first put back into the
     * uploading state, then the service is asked to upload the bean again.
     */
    public void reUpload(final HomeUpLoadBean bean) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (bean != null) {
                bean.upType = 1;
                bean.upProgres = 2;
                FeedItemUpLoadHolder holder = findUpLoadHolder(bean);
                if (holder == null) {
                    setUploadState(bean, 1);
                }
                wrapperAdapter.bindHeaderView(bean.itemType, bean);
            }
            if (recordService != null) recordService.onReUpload(getActivity(), bean);
        }
    }

    /**
     * Asks the service to delete the upload when the service is available, and always removes the
     * header for the bean's item type.
     */
    public void deleteUpload(HomeUpLoadBean bean) {
        if (recordService != null) {
            recordService.onDeleteUpload(getActivity(), bean);
        }
        wrapperAdapter.removeHeaderView(bean.itemType);
    }

    /**
     * Releases the player and clears the list. It then reports refresh type 1 and request type 6
     * and starts the pull-to-refresh animation to load the new account's feed.
     */
    @Override
    public void onLogin(POUser user) {
        if (playerController != null) {
            playerController.release();
        }
        if (itemList != null && itemList.size() > 0) {
            clearFeeds();
            itemList.clear();
            wrapperAdapter.notifyDataSetChanged();
        }
        HomeFeedFragment.this.loginChanged = true;
        updateRefreshBean(1, 6);
        autoRefreshFeeds();

        PlaybackState.isPlaying = true;
    }

    /**
     * Clears and redraws the list whenever it exists, then loads the popular feed directly,
     * without the animation used on login.
     */
    @Override
    public void onLogout() {
        if (playerController != null) {
            playerController.release();
        }
        if (itemList != null) {
            if (itemList.size() > 0) {
                clearFeeds();
            }
            itemList.clear();
            wrapperAdapter.notifyDataSetChanged();
        }

        requestPopularFeeds();
        PlaybackState.isPlaying = true;
    }

    /**
     * Undoes each registration from onViewReady, so the destroyed view gets no more login,
     * registry, upload-service or EventBus calls.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        UserManager.getInstance().removeLoginListener(this);
        ListenerRegistry.getInstance().removeListener(this);
        Log.e("rservice", "...remove observer");
        RService.get().removeObserver(UploadListener.class, this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removing the matching feed notifies the adapter with the whole list and restarts visible
     * playback after 500 ms.
     */
    @Override
    public void onEvent(int position, String smid, boolean deleted) {

        // Returns when the list has no more than position entries. Only the first feed whose smid
        // matches is removed.
        if (StringUtils.isEmpty(smid) || itemList == null || itemList.size() <= position) {
            return;
        }

        for (int i = 0; i < itemList.size(); i++) {
            Object item = itemList.get(i);
            if (item instanceof FeedBean) {
                FeedBean mBean = (FeedBean) item;

                if (mBean != null && StringUtils.isNotEmpty(mBean.getSmid()) && smid.equals(mBean.getSmid())) {

                    itemList.remove(i);
                    wrapperAdapter.notifyChange(itemList);
                    messageHandler.sendEmptyMessageDelayed(UPDATE_VISIABLE_MEASSAGE, 500);
                    break;
                }
            }

        }


    }

    /**
     * Takes Object, so EventBus hands every posted event to this main-thread method. DataSynEvent,
     * RelationEventBean, CollectionEventBean, FollowComment and WeiboAndPhoneBindEvent are checked
     * in that order, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object o) {
        if (o instanceof DataSynEvent) {
            this.onDataSyncEvent((DataSynEvent) o);
        } else  //关注事件
        {
            if (o instanceof RelationEventBean) {
                RelationEventBean relationEventBean = (RelationEventBean) o;
                // Following a user with the dialog flag set shows the bind-phone tip, but only
                // when the current user has not uploaded contacts.
                if (relationEventBean.isFollowed() && relationEventBean.isShowDialog()) {
                    if (UserManager.getInstance().getCurrentUser() != null) {
                        if (UserManager.getInstance().getCurrentUser().getUploaded_contacts() != 1) {
                            FeedLinkHelper.showBindPhoneTip(getContext());

                        }
                    }
                }

                // Within recommend cards, the first user with the same suid gets the new relation,
                // and the method returns after one refresh. A standalone RecommendUserBean is
                // updated without a refresh, and the scan goes on.
                if (itemList != null && itemList.size() > 0) {
                    for (int i = 0; i < itemList.size(); i++) {
                        if (itemList.get(i) instanceof RecommendFriendBean) {
                            List<RecommendUserBean> list = ((RecommendFriendBean) itemList.get(i)).list;
                            if (list != null && list.size() > 0) {
                                for (int j = 0; j < list.size(); j++) {
                                    RecommendUserBean bean = list.get(j);
                                    if (relationEventBean.getSuid().equals(bean.suid)) {
                                        bean.relation = relationEventBean.isFollowed() ? 1 : 0;
                                        refreshAdapter();
                                        return;
                                    }
                                }

                            }

                        } else if (itemList.get(i) instanceof RecommendUserBean) {
                            RecommendUserBean bean = (RecommendUserBean) itemList.get(i);
                            if (bean.suid.equals(relationEventBean.getSuid())) {
                                bean.relation = relationEventBean.isFollowed() ? 1 : 0;
                            }
                        }
                    }


                }

            } else {
                if (o instanceof CollectionEventBean) {
                    onCollectionEvent((CollectionEventBean) o);
                } else {
                    if (o instanceof FollowComment) {

                        FollowComment comment = (FollowComment) o;

                        // Every feed whose smid matches gets the friend comment added or removed.
                        // After the adapter refresh, the visible row at the same index plus the
                        // header count, if it is laid out, is told to redraw its friend comments
                        // directly.
                        if (recyclerView == null || itemList == null) {
                            return;
                        }
                        for (int i = 0; i < itemList.size(); i++) {
                            BaseItemData item = itemList.get(i);
                            if (item instanceof FeedBean) {
                                FeedBean feedBean = (FeedBean) item;
                                if (feedBean != null && comment.smid.equals(feedBean.getSmid())) {

                                    if (comment.isAdd) {
                                        addFriendsComment(comment, feedBean);
                                    } else {
                                        removeFriendsComment(comment, feedBean);
                                    }

                                    refreshAdapter();
                                    View view = recyclerView.getLayoutManager().findViewByPosition(i + wrapperAdapter.getHeadersCount());
                                    if (view != null) {
                                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                                        if (viewHolder instanceof FeedItemBaseHolder) {
                                            ((FeedItemBaseHolder) viewHolder).refreshFriendsComments(feedBean);
                                        }
                                    }


                                }
                            }

                        }
                    } else {
                        if (o instanceof WeiboAndPhoneBindEvent) {
                            updateBindRelation((WeiboAndPhoneBindEvent) o);
                        }
                    }

                }
            }
        }

    }

    /**
     * Reads the bind result from the static id and binds fields of WeiboAndPhoneBindEvent rather
     * than from the event instance. The first recommend entry with that suid gets relation 1 when
     * bound and 0 otherwise, followed by one refresh and a return.
     */
    private void updateBindRelation(WeiboAndPhoneBindEvent event) {
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) instanceof RecommendFriendBean) {
                    List<RecommendUserBean> list = ((RecommendFriendBean) itemList.get(i)).list;
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            RecommendUserBean bean = list.get(j);
                            if (WeiboAndPhoneBindEvent.id.equals(bean.suid)) {
                                bean.relation = WeiboAndPhoneBindEvent.binds ? 1 : 0;
                                refreshAdapter();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The matching user is dismissed (reported to the server) and removed. A card left with no
     * users is taken out of the list.
     */
    @Override
    public void onDislikeClick(final String suid) {

        // The server report is sent before the user is taken out of the local list.
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) instanceof RecommendFriendBean) {
                    List<RecommendUserBean> list = ((RecommendFriendBean) itemList.get(i)).list;
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            if (suid.equals(list.get(j).suid)) {
                                dislikeUser(suid);
                                list.remove(j);
                                refreshAdapter();
                            }
                        }
                    }

                    if (list != null && list.size() == 0) {
                        itemList.remove(i);
                        refreshAdapter();
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget: the result handler is empty, so the local removal stays whatever the server
     * answers.
     */
    private void dislikeUser(String suid) {
        dislikeRequest = feedService.dislikeUser(suid);
        dislikeRequest.enqueue(new SimpleApiCall<BaseResultBean>() {
            @Override
            public void onComplete(BaseResultBean data) throws Exception {
                onDislikeResult(data);
            }

            private void onDislikeResult(BaseResultBean data) throws Exception {

            }
        });
    }


    /**
     * Requires login. Each recommend entry with that suid has its follow state toggled through
     * RelationHelper, starting from its current relation.
     */
    @Override
    public void onFollowClick(String suid) {
        if (!mLoginService.checkLogin(getContext())) {
            return;
        }
        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) instanceof RecommendFriendBean) {
                    List<RecommendUserBean> list = ((RecommendFriendBean) itemList.get(i)).list;
                    if (list != null && list.size() > 0) {

                        for (int j = 0; j < list.size(); j++) {

                            if (suid.equals(list.get(j).suid)) {

                                RelationHelper.toggleFollow(getContext(), list.get(j).relation, suid, list.get(j).avatar);

                            }
                        }
                    }

                }
            }
        }


    }

    /**
     * The suids "weibo_mp" and "phone_mp" open the weibo and phone entry screens. They are checked
     * inside the loop, so they act only when the list holds a recommend card with users. Any other
     * suid found in a card opens the user's page fragment with the suid as its argument.
     */
    @Override
    public void onAvatarClick(String suid) {

        if (StringUtils.isNotEmpty(suid) && itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) instanceof RecommendFriendBean) {
                    List<RecommendUserBean> list = ((RecommendFriendBean) itemList.get(i)).list;
                    if (list != null && list.size() > 0) {

                        for (int j = 0; j < list.size(); j++) {
                            if ("weibo_mp".equals(suid)) {
                                onWeiboClick();
                                return;
                            } else if ("phone_mp".equals(suid)) {
                                onPhoneClick();
                                return;
                            } else if (suid.equals(list.get(j).suid)) {
                                Fragment v4Fragment = (new YxRouter()).createRouterService(getContext(), FragmentMypageRouter.class).startMypage().getV4Fragment();
                                Bundle extras = new Bundle();
                                extras.putString("suid", suid);
                                v4Fragment.setArguments(extras);
                                ViewPagerFragmentUtils.resolveFragment(this).start((FragmentHolder) v4Fragment);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Requires login, then opens the discovery user fragment with type 1; onPhoneClick and
     * onCloseClick use 2 and 0 in the same way.
     */
    @Override
    public void onWeiboClick() {
        if (!mLoginService.checkLogin(getContext())) {
            return;
        }
        Fragment v4Fragment = (new YxRouter()).createRouterService(getActivity(), DiscoveryRouter.class).openDiscoveryUser().getV4Fragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", 1);
        v4Fragment.setArguments(arguments);
        ViewPagerFragmentUtils.resolveFragment(this).start((FragmentHolder) v4Fragment);

    }

    @Override
    public void onPhoneClick() {
        if (!mLoginService.checkLogin(getContext())) {
            return;
        }
        Fragment v4Fragment = new YxRouter().createRouterService(getActivity(), DiscoveryRouter.class).openDiscoveryUser().getV4Fragment();
        Bundle arguments = new Bundle();
        // 通訊錄狀態
        arguments.putInt("type", 2);
        v4Fragment.setArguments(arguments);
        ViewPagerFragmentUtils.resolveFragment(this).start((FragmentHolder) v4Fragment);
    }

    @Override
    public void onCloseClick() {
        if (!mLoginService.checkLogin(getContext())) {
            return;
        }

        Fragment v4Fragment = new YxRouter().createRouterService(getActivity(), DiscoveryRouter.class).openDiscoveryUser().getV4Fragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", 0);
        v4Fragment.setArguments(arguments);
        ViewPagerFragmentUtils.resolveFragment(this).start((FragmentHolder) v4Fragment);
    }

    /**
     * Copies the response-level impression id onto every FeedBean in the list; a null list is
     * skipped.
     */
    private void setImpressionIds(List<FeedBean> feedList, String impressionId) {
        if (feedList != null) {
            for (int i = 0; i < feedList.size(); i++) {
                FeedBean bean = feedList.get(i);
                bean.setImpression_id(impressionId);
            }
        }
    }

    @Override
    public void onKeyboardChange(boolean isShow, int statusBarHeight) {
        Log.e("homefeed_ui", "onStatusBarShowOrHide isShow = " + isShow + "  height = " + statusBarHeight);
    }

    /**
     * 键盘显示时的高度
     */
    int keyboardHeight = 0;
    /**
     * 键盘升起后的偏移量
     */
    int keyboardOffset = 0;
    /**
     * Row position of the comment box that asked for a scroll; clearInputFocus looks up that row's
     * view by this position.
     */
    int commentPosition;

    /**
     * Stores where the comment input sits. When the keyboard height is already known (above 10
     * px), the list scrolls now. Otherwise inputScrolled stays false, and onVisibleFrameChange
     * scrolls once the keyboard shows.
     */
    @Override
    public void onScrollOffset(int offset, int position) {
        commentPosition = position;
        keyboardOffset = offset;

        if (HomeFeedFragment.this.keyboardHeight > 10) {
            scrollToInput();
            inputScrolled = true;
        } else {
            inputScrolled = false;
        }
    }

    /**
     * Moves the list by the gap between the keyboard height and the space below the input.
     * Example: a screen of 2000 and an offset of 1500 leave 500 below; a keyboard of 800 gives
     * scrollBy(0, 300), lifting the content 300 px.
     */
    private void scrollToInput() {
        int keyboardDeviation = DeviceUtils.getScreentHeight(getActivity()) - keyboardOffset;
        recyclerView.scrollBy(0, -(keyboardDeviation - keyboardHeight));
        Log.e("homefeed_ui", " 移动距离" + -(keyboardDeviation - keyboardHeight));
    }

    /**
     * Called when the keyboard hides. If the stored row's comment box still has focus, focus is
     * cleared. A blank box also shrinks its icon by 10 px and gets the white background back.
     */
    private void clearInputFocus() {
        View view = layoutManager.findViewByPosition(commentPosition);
        if (view != null) {
            EditText editText = (EditText) view.findViewById(R.id.feed_item_comment_edittext);
            MpImageView commentIcon = (MpImageView) view.findViewById(R.id.feed_item_comment_icon_iv);
            if (editText != null && editText.hasFocus()) {
                editText.clearFocus();
                if (commentIcon != null && (commentIcon.getHeight() != 0 && StringUtils.isEmpty(editText.getText().toString().trim()))) {
                    FeedLinkHelper.animateViewSize(commentIcon, commentIcon.getHeight(), commentIcon.getHeight() - 10);
                    editText.setBackground(getResources().getDrawable(R.drawable.rc_white_bg_shape));
                }


            }
        }
    }

    /**
     * Ignored while the fragment is not visible. interceptTouch follows the keyboard state, and
     * only heights above 300 are taken as the keyboard height, so smaller frame changes keep the
     * last value. The list scrolls to the input once per show, tracked by inputScrolled.
     */
    @Override
    public void onVisibleFrameChange(boolean isShow, int height) {
        if (supportVisible) {
            interceptTouch = isShow;
            if (height > 300) {
                lastKeyboardTime = System.currentTimeMillis();
                keyboardHeight = height;
            }

            if (!isShow) {
                clearInputFocus();
            }

            if (isShow && !inputScrolled) {
                scrollToInput();
                inputScrolled = true;
            }
        }

    }

    /**
     * Set after each scroll to the input; cleared only by onScrollOffset while the keyboard height
     * is still unknown.
     */
    boolean inputScrolled = false;
    private long lastKeyboardTime;

    /**
     * Together with onDispatchTouch, this forms a 500 ms window: a root touch schedules hiding the
     * keyboard, and a dispatched touch cancels it.
     */
    @Override
    public void onRootTouch() {
        messageHandler.sendEmptyMessageDelayed(HIDE_SOFT_MESSAGE, 500);
    }

    @Override
    public void onDispatchTouch() {
        messageHandler.removeMessages(HIDE_SOFT_MESSAGE);
    }

    /**
     * During fullscreen playback, a configuration change dismisses the popup if it is showing and
     * posts a HomeEvent. Exceptions here are swallowed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (playerController != null && playerController.isFullscreen()) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                EventBus.getDefault().post(new HomeEvent());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwards to the statistics bean with this.requestType as the middle argument. Calls in this
     * class pass (1, 1) for the default load, (2, 4) for load-more and (1, 6) after login.
     */
    public void updateRefreshBean(int refreshType, int requestType) {
        if (upRefreshBean != null) {
            upRefreshBean.setRefreshBean(refreshType, this.requestType, requestType);
        }

    }

    //设置数据请求完成状态。成功or失败
    public void setRefreshStatus(int status, String errorMsg) {

        // Every call here passes 0 for success and 1 for failure. The bean is reported to
        // DeliverStatistics, and both change flags are reset even when the bean is null.
        if (upRefreshBean != null) {
            upRefreshBean.setRefreshStatusBea(status, errorMsg);
            DeliverStatistics.getInstance().refresh(upRefreshBean);
        }
        refreshChanged = false;
        loginChanged = false;

    }

    /**
     * Lets the pull gesture start refreshes, and disablePullRefresh turns it off. Both do nothing
     * while ptrLayout is null.
     */
    public void enablePullRefresh() {
        if (ptrLayout != null) {
            ptrLayout.setPtrEnable(true);
        }
    }

    public void disablePullRefresh() {
        if (ptrLayout != null) {
            ptrLayout.setPtrEnable(false);
        }
    }

    /**
     * Clears the feeds first, then releases the player and starts the automatic pull refresh.
     */
    public void refreshAndScrollTop() {
        clearFeeds();
        autoRefreshFeeds();
    }

}
