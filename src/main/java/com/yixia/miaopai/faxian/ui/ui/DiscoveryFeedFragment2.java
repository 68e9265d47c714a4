/*
 * Shows a paged discovery feed in a list inherited from BaseFeedFragment, with a search entry, a
 * header area and an optional red-money popup. When the view is ready it shows the feed saved in a
 * local cache row if one exists, and otherwise starts a network refresh. Each network load cancels
 * the previous request and asks for the current page. The first page-1 response after a refresh or
 * a cached start replaces the list, and later responses are appended. The page and firstLoad
 * fields decide whether a response replaces or extends the list. EventBus events, registered in
 * onViewReady and unregistered in onDestroyView, update follow state and friend comments on
 * matching items in place.
 */
package com.yixia.miaopai.faxian.ui.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.feed.discovery.DiscoveryFeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.feed.detail.FeedUiTypeFilter;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.insdb.cachedata.CacheData;
import com.yixia.insdb.cachedata.CacheDataDao;
import com.yixia.insdb.cachedata.CacheType;
import com.yixia.miaopai.faxian.ui.api.DiscoveryApi;
import com.yixia.mpfeed.R;
import com.yixia.router.SearchFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.view.RedMoneyPopup;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.holder.FeedItemBaseHolder;
import com.yixia.videoeditor.home.holder.FeedItemMoreHolder;
import com.yixia.videoeditor.home.holder.FeedItemPicHolder;
import com.yixia.videoeditor.home.holder.FeedItemPlayHolder;
import com.yixia.videoeditor.home.ui.BaseFeedFragment;
import com.yixia.widget.load.LoadingOverlay;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryFeedFragment2 extends BaseFeedFragment {
    /**
     * Next page to request, starting at 1. refreshData resets it to 1, and only a non-empty
     * response increments it, so after a failed or empty load the next loadMore asks for the same
     * page again.
     */
    private int page = 1;
    /**
     * Number of items asked for per request; passed as the first argument of getVideoList.
     */
    private int pageSize = 20;
    public RelativeLayout searchLayout;
    private ApiClient serviceFactory;
    private DiscoveryApi discoveryApi;
    public DiscoveryHeaderController headerController;
    /**
     * Holds the single request in flight. loadFeeds, refreshData and onDestroyView each cancel it
     * before doing anything else.
     */
    private ApiCall2<DiscoveryFeedBean> discoveryRequest;
    private LoadingOverlay loadingView;
    /**
     * Passed to the RedMoneyPopup and sent with every sendRefreshBean report.
     */
    private int channelType = DeliverConstants.ContentType.feed; //发现页面
    public RedMoneyPopup specViewHelper;
    /**
     * While true, the next page-1 response clears itemList and reloads the headers. refreshData
     * and a cached start set it, and the end of handleFeeds clears it.
     */
    private boolean firstLoad = true;
    private boolean isLoading = false;
    private int screenState = Configuration.ORIENTATION_PORTRAIT;
    private RelativeLayout noDataLayout;

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        //初始化界面布局
        ViewGroup root = (ViewGroup) view.findViewById(R.id.feed_root_view);
        // The overlay covers feed_root_view. Retry calls loadFeeds with the current page and does
        // not reset it.
        loadingView = new LoadingOverlay(getActivity(), root);
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                loadFeeds();
            }
        });
        // Starts hidden. The request's onStart shows it again only when the list is empty.
        loadingView.hideLoading();

        noDataLayout = view.findViewById(R.id.mp_feed_dis_nodata);
        setFeedPosition(DeliverConstants.ContentType.feed);

        ptrLayout.setPtrEnable(true);
        playDisabled = true;

        serviceFactory = ApiFactory.createClient();
        discoveryApi = serviceFactory.createService(DiscoveryApi.class);

        searchLayout = view.findViewById(R.id.dis_search_layout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The router builds the search fragment, and start pushes it. The cast assumes the
                // returned fragment is a FragmentHolder.
                Fragment f = new YxRouter().createRouterService(_mActivity, SearchFragmentRouter.class).startSearch().getV4Fragment();
                start((FragmentHolder) f);
            }
        });

        // The popup is built only when a container exists. Otherwise specViewHelper stays null,
        // and onSupportVisible, onDestroyView and onConfigurationChanged skip it through their
        // null checks.
        if (getSpecViewContainer() != null && getSpecViewContainer() instanceof ViewGroup) {
            FrameLayout specViewContainer = getSpecViewContainer();
            specViewHelper = new RedMoneyPopup(getContext(), specViewContainer, mLoginService, channelType);
        }

        // The controller shares recyclerView, wrapperAdapter and itemList with this fragment.
        // loadHeaders delegates to its loadAll.
        headerController = new DiscoveryHeaderController(getContext(), this, discoveryApi, recyclerView, wrapperAdapter, itemList);
        // Registration happens before any data loads and is undone in onDestroyView.
        EventBus.getDefault().register(this);
        // This runs last because it may call refreshData, which needs loadingView, discoveryApi
        // and headerController to be set up first.
        loadCachedFeeds();
    }

    /**
     * Restarts the feed from page 1. firstLoad is set so that the coming response replaces the
     * current items instead of being appended.
     */
    @Override
    public void refreshData() {
        if (discoveryRequest != null)
            discoveryRequest.cancel();

        firstLoad = true;

        page = 1;
        // Reports status 1 and type 1, together with channelType, to upRefreshBean when it exists.
        sendRefreshBean(1, 1);
        loadFeeds();
    }

    @Override
    public void loadMore() {
        // Does not reset page, so it requests the page after the last one that returned items.
        loadFeeds();
    }

    @Override
    public int titleBarId() {
        return R.layout.discovery_feed_head_seach_layout;
    }

    @Override
    protected boolean enableTitleScroll() {
        return true;
    }

    @Override
    public void onScrollOffset(int state, int offset) {
    }

    /**
     * 加载发现页列表
     */
    public void loadFeeds() {
        if (discoveryRequest != null)
            discoveryRequest.cancel();

        // The third argument is always an empty string here.
        discoveryRequest = discoveryApi.getVideoList(pageSize, page, "");
        discoveryRequest.setCallback(new SimpleApiCall<DiscoveryFeedBean>() {
            @Override
            public void onStart() {
                // Shows the full-screen loading state only when the list is empty. Refreshes and
                // load-more over existing items leave the list visible.
                if (itemList != null && itemList.size() <= 0 && itemList != null && itemList.size() <= 0) {
                    loadingView.showLoading();
                }

                if (wrapperAdapter != null)
                    wrapperAdapter.setLoadMoreOffsetCount(5);
            }

            @Override
            public void onComplete(DiscoveryFeedBean result) throws Exception {

                handleFeeds(result);
            }

            @Override
            public void onFailed(Throwable cause) {
                super.onFailed(cause);
                // Reports the failure as status 1 with the exception message.
                sendRefreshStatus(1, cause.getMessage());
                ptrLayout.loadEnd();
                Log.e("dev_log", "-------> onFailed  ---- page = " + page);
                // On a network error, load-more stays shown and ends with true. On other failures
                // it is hidden and ends with false. Either way, existing items stay and the
                // overlay appears only over an empty list.
                if (cause instanceof NetWorkInvalidException) {
                    if (itemList != null && itemList.size() <= 0) {
                        loadingView.showNetworkError();
                    }
                    wrapperAdapter.setShowLoadMore(true);
                    wrapperAdapter.loadMoreEnd(true);
                } else {
                    if (itemList != null && itemList.size() <= 0) {
                        loadingView.showLoadFailed();
                    }
                    wrapperAdapter.setShowLoadMore(false);
                    wrapperAdapter.loadMoreEnd(false);
                }

                isLoading = false;
            }

            @Override
            public void onEnd() {
                Log.e("dev_log", "-------> onEnd  ---- page = " + page);
                // Stops the pull-to-refresh indicator. onCancel does the same, so a request
                // cancelled by a newer one does not leave it spinning.
                ptrLayout.loadEnd();
            }

            @Override
            public void onCancel() {
                Log.e("dev_log", "-------> onCancel  ---- page = " + page);
                ptrLayout.loadEnd();
            }

            // Handles a successful response: reports success, optionally clears the list, then
            // appends the items and advances the page, or shows the end and no-data state.
            public void handleFeeds(DiscoveryFeedBean result) throws Exception {
                sendRefreshStatus(0, "");
                loadingView.hideLoading();
                // The no-data view is shown again only when a response is empty and the list is
                // still empty.
                noDataLayout.setVisibility(View.GONE);

                // Only the first response after a refresh, a first load or a cached start clears
                // the list, because firstLoad is set back to false at the end of this method. With
                // cached items shown, the next page 1 response replaces them.
                if (page == 1 && firstLoad) {
                    if (itemList != null) {
                        itemList.clear();
                        refreshAdapterCompat();
                        wrapperAdapter.loadMoreEnd(false, false);
                    }
                    // Headers are reloaded together with a fresh first page, so they refresh
                    // whenever the list is replaced.
                    reloadHeaders();
                }

                if (result != null && result.list != null && result.list.size() > 0) {
                    for (FeedBean t : result.list) {
                        // Every item is tagged with the impression_id of the response it came in.
                        t.setImpression_id(result.impression_id);
                    }
                    // The list goes through FeedUiTypeFilter.filterMediaItems before it is
                    // appended.
                    FeedUiTypeFilter.filterMediaItems(result.list);
                    appendItems(result.list);
                    refreshAdapterCompat();
                    updateLoadMoreState();
                    // Example: page 1 returns 20 items, so page becomes 2, and the next loadMore
                    // requests page 2.
                    page++;
                    wrapperAdapter.setShowLoadMore(true);
                    wrapperAdapter.loadMoreEnd(true);

                    // Only responses with more than 10 items are saved. saveFeedCache overwrites
                    // the single row, so the cache holds the latest qualifying response, whichever
                    // page it was. A final page of 8 items leaves the earlier cache in place.
                    if (result.list.size() > 10) {
                        try {
                            Gson gson = new Gson();
                            String json = gson.toJson(result);
                            saveFeedCache(CacheType.DISCOVERY_FEED, json);
                        } catch (Exception e) {
                            Logger.e("dev_log", "发现页存储缓存数据异常 " + e.toString());
                        }
                    }
                } else {
                    // A null or empty result ends load-more without advancing the page.
                    Log.e("dev_log", "-------> 发现页加载数失败 页数 = " + page);
                    wrapperAdapter.setShowLoadMore(false);
                    wrapperAdapter.loadMoreEnd(false);
                    if (itemList != null && itemList.size() <= 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
                ptrLayout.loadEnd();

                // Cleared last, so later responses in this session are appended.
                firstLoad = false;
            }
        });
    }

    /**
     * The parameter type is Object, so EventBus hands every posted event to this method on the
     * main thread. The branches below select by instanceof.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object event) {
        if (event != null && event instanceof DataSynEvent) {
            DataSynEvent eventDta = (DataSynEvent) event;
            // DataSynEvent handling is delegated to the inherited onDataSyncEvent.
            onDataSyncEvent(eventDta);
        } else if (event != null && event instanceof RelationEventBean) {
            RelationEventBean relation = (RelationEventBean) event;
            updateRelation(relation);

            final boolean isShowDialog = relation.isShowDialog();
            // The bind-phone tip appears only for a follow that asks for a dialog, and only when a
            // user is logged in whose uploaded-contacts value is not 1.
            if (relation.isFollowed() && isShowDialog) {
                if (UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().getUploaded_contacts() != 1) {
                    FeedLinkHelper.showBindPhoneTip(getContext());
                }
            }
        } else if (event instanceof FollowComment) {
            FollowComment followComment = (FollowComment) event;

            if (recyclerView == null || itemList == null)
                return;

            // index advances for every item, including non-FeedBean ones, so it stays equal to the
            // item's position in itemList; the header count is added when looking up the visible
            // view.
            int index = 0;
            for (BaseItemData item : itemList) {
                if (item instanceof FeedBean) {
                    FeedBean feed = (FeedBean) item;
                    // followComment.smid must be non-null, since equals is called on it. Every
                    // item with a matching smid is updated.
                    if (feed != null && followComment.smid.equals(feed.getSmid())) {
                        if (followComment.isAdd) {
                            addFriendsComment(followComment, feed);
                        } else {
                            removeFriendsComment(followComment, feed);
                        }

                        refreshAdapter();
                        // The adapter position is the list index plus the header count. For
                        // example, with 2 headers the item at index 3 is at position 5.
                        // findViewByPosition returns null for off-screen items, so those get only
                        // the data change and the refreshAdapter rebind.
                        View childView = recyclerView.getLayoutManager().findViewByPosition(index + wrapperAdapter.getHeadersCount());
                        if (childView != null) {
                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                            if (holder instanceof FeedItemBaseHolder) {
                                ((FeedItemBaseHolder) holder).refreshFriendsComments(feed);
                            }
                        }
                    }
                }
                index++;
            }
        }
    }

    /**
     * Sets relation to 1 (followed) or 0 on every item whose user suid matches. One follow can
     * update several cards by the same user, and the holder of each visible card is updated as
     * well.
     */
    protected void updateRelation(RelationEventBean relation) {
        if (relation == null || recyclerView == null || itemList == null)
            return;

        int index = 0;
        for (BaseItemData item : itemList) {
            FeedBean feed = item instanceof FeedBean ? (FeedBean) item : null;
            if (feed != null && feed.getUser() != null
                    && relation.getSuid().equals(feed.getUser().getSuid())) {
                feed.getUser().setRelation(relation.isFollowed() ? 1 : 0);//更新本地卡片数据
                Logger.e("dev_log", "发现页二级页面-- 关注操作完成 = " + feed.getUser().getRelation());
                View childView = recyclerView.getLayoutManager().findViewByPosition(index);
                if (childView != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                    if (holder instanceof FeedItemPlayHolder) {
                        ((FeedItemPlayHolder) holder).setFollowed(relation.isFollowed());
                    } else if (holder instanceof FeedItemPicHolder) {
                        ((FeedItemPicHolder) holder).setFollowed(relation.isFollowed());
                    } else if (holder instanceof FeedItemMoreHolder) {
                        ((FeedItemMoreHolder) holder).setFollowed(relation.isFollowed());
                    }

                    // The holder's bound item may be a different FeedBean object than the one in
                    // itemList, so its user relation is set too. Any exception here is ignored.
                    try {
                        if (holder instanceof FeedItemBaseHolder && ((FeedItemBaseHolder) holder).getItemData() != null && ((FeedItemBaseHolder) holder).getItemData() instanceof FeedBean) {
                            FeedBean feedB = (FeedBean) ((FeedItemBaseHolder) holder).getItemData();
                            if (feedB != null && feedB.getUser() != null) {
                                feedB.getUser().setRelation(relation.isFollowed() ? 1 : 0);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
            index++;
        }
    }

    public void reloadHeaders() {
        loadHeaders();
    }

    // 加载头部内容
    public void loadHeaders() {
        if (headerController != null)
            headerController.loadAll();
    }

    @Override
    public void onRootTouch() {

    }

    @Override
    public void onDispatchTouch() {

    }

    @Override
    public void onSupportVisible() {
        // Each time the fragment becomes visible, the popup checks again whether to show.
        super.onSupportVisible();
        if (specViewHelper != null) {
            specViewHelper.checkAndShow();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending request before the view is torn down, because its callbacks use
        // loadingView, noDataLayout and ptrLayout.
        if (discoveryRequest != null)
            discoveryRequest.cancel();
        super.onDestroyView();
        // Pairs with the register call in onViewReady.
        EventBus.getDefault().unregister(this);
        if (specViewHelper != null) {
            specViewHelper.unregister();
        }
    }

    /**
     * Forwards status, channelType and type to upRefreshBean, and does nothing when it is null.
     */
    public void sendRefreshBean(int status, int type) {
        if (upRefreshBean != null)
            upRefreshBean.setRefreshBean(status, this.channelType, type);
    }

    public void sendRefreshStatus(int status, String message) {

        if (upRefreshBean != null) {
            // Records the status and message, then sends the bean to DeliverStatistics. Nothing is
            // reported without upRefreshBean.
            upRefreshBean.setRefreshStatusBea(status, message);
            DeliverStatistics.getInstance().refresh(upRefreshBean);
        }

    }

    /**
     * 加载发现页列表缓存
     */
    public void loadCachedFeeds() {
        // The cache row is keyed by CacheType.DISCOVERY_FEED and the user token. Without a
        // logged-in user or token, the empty token is used.
        CacheDataDao dao = new CacheDataDao(CacheData.class);
        try {
            String token = "";
            POUser user = UserManager.getInstance().getUser();
            if (user != null && StringUtils.isNotEmpty(user.getToken())) {
                token = user.getToken();
            }

            List<CacheData> lists = dao.getQueryBuilder().where().eq("type", CacheType.DISCOVERY_FEED).and().eq("token", token).query();
            // Only the first matching row is read.
            if (lists != null && lists.size() > 0) {
                CacheData video = lists.get(0);
                Gson gson = new Gson();
                if (video != null && StringUtils.isNotEmpty(video.data)) {
                    DiscoveryFeedBean result = gson.fromJson(video.data, DiscoveryFeedBean.class);
                    // Any exception while querying, parsing or adding items falls to the catch,
                    // which starts a network refresh.
                    itemList.addAll(result.list);
                    // The header is loaded for cached data as well, and firstLoad is set so
                    // the next page 1 response replaces these items.
                    reloadHeaders();
                    firstLoad = true;
                    wrapperAdapter.notifyChangeCompat(itemList);
                    // No network request is made after a cached start. page is still 1 and
                    // firstLoad is true, so the first loadMore or pull refresh fetches page 1 and
                    // replaces these cached items.
                    if (itemList.size() > 0) {
                        wrapperAdapter.setShowLoadMore(true);
                        wrapperAdapter.loadMoreEnd(true);
                    }
                    Logger.e("dev_log", "发现页json 读取 = " + video.data);
                }
            } else {
                Logger.e("dev_log", "发现页面数据为空");
                // With no cache row, the feed comes from the network.
                refreshData();
            }
        } catch (Exception e) {
            Logger.e("dev_log", "发现页面数据 读取适配异常" + e.toString());
            refreshData();
        }
    }

    /**
     * Upserts one cache row per type and token: inserts when none matches, otherwise overwrites
     * the first match. Errors are logged and swallowed.
     */
    public void saveFeedCache(int type, String json) {
        try {
            String token = "";
            POUser user = UserManager.getInstance().getUser();
            if (user != null && StringUtils.isNotEmpty(user.getToken())) {
                token = user.getToken();
            }

            CacheDataDao dao = new CacheDataDao(CacheData.class);
            List<CacheData> lists = dao.getQueryBuilder().where().eq("type", type).and().eq("token", token).query();

            if (lists != null) {
                if (lists.size() == 0) {
                    CacheData video = new CacheData();
                    video.type = type;
                    video.data = json;
                    video.token = token;
                    dao.insert(video);
                } else if (lists.size() > 0) {
                    CacheData video = lists.get(0);
                    video.type = type;
                    video.data = json;
                    video.token = token;
                    dao.update(video);
                }
            }
        } catch (Exception e) {
            Logger.e("dev_log", "缓存json 数据异常" + e.toString());
        }
    }

    public void scrollToTop2() {
        // Scrolls only when the list has items.
        if (recyclerView != null && itemList != null && itemList.size() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        //处理向上或向下滑动时的列表刷新控件是否可用问题
        if (ptrLayout != null)
            ptrLayout.setEnabled(i == 0);
    }

    public void autoRefreshFeeds() {
        // Reports status 2 and type 6, stops the player, then starts the pull-to-refresh
        // animation.
        sendRefreshBean(2, 6);
        if (playerController != null)
            playerController.stop();
        if (ptrLayout != null)
            ptrLayout.autoRefresh();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // screenState keeps its portrait initial value in this class, so the red button is
        // restored whenever the new orientation is not portrait.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT && screenState == Configuration.ORIENTATION_PORTRAIT) {
            if (specViewHelper != null)
                specViewHelper.restoreRedButton();
        }
    }
}
