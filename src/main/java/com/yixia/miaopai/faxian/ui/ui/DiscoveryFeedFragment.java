/*
 * Shows a list of recommendations tied to one seed FeedBean passed in the arguments. The list is
 * paged through DiscoveryApi.getRecommendFeeds, keyed by the seed's smid. onViewReady puts the
 * seed at the top and either fetches the first page at once or waits for load-more; each
 * successful page is appended and advances the page counter. Rows are kept current through
 * EventBus events, which update follow state and friends' comments on both the data and any
 * visible holder. onResume shares the "ad_discover_count" reward-video counter with
 * BackFindActivity.
 */
package com.yixia.miaopai.faxian.ui.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.ad.AdManager;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.account.UserManager;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.feed.discovery.DiscoveryGuessFeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.feed.detail.FeedUiTypeFilter;
import com.yixia.miaopai.faxian.ui.api.DiscoveryApi;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.holder.FeedItemBaseHolder;
import com.yixia.videoeditor.home.holder.FeedItemMoreHolder;
import com.yixia.videoeditor.home.holder.FeedItemPicHolder;
import com.yixia.videoeditor.home.holder.FeedItemPlayHolder;
import com.yixia.videoeditor.home.ui.BaseFeedFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现页feed流
 */
public class DiscoveryFeedFragment extends BaseFeedFragment {
    /**
     * Next page to request: starts at 1, rises only after a non-empty response and is reset to 1
     * by refreshData. After two non-empty loads it is 3.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Sent unchanged as the first argument of every recommendation request.
     */
    private String areaCode = "area_0003";
    /**
     * Seed item from the arguments; without it or its non-empty smid, loadDiscoveryData returns
     * before any request.
     */
    private FeedBean feedItem;
    /**
     * Taken from the "isLoadMore" argument and read once in onViewReady.
     */
    private boolean loadMore = false;
    private String title;

    private ImageView backButton;
    private TextView titleView;

    //网络
    private ApiClient netManager;
    private DiscoveryApi discoveryService;
    /**
     * Latest request, kept so the next load or refresh can cancel it before starting another.
     */
    private ApiCall2<DiscoveryGuessFeedBean> requestCall;

    /**
     * Content type handed to upRefreshBean by updateRefreshBean.
     */
    private int refreshType = DeliverConstants.ContentType.card;//附属上报
    /**
     * Set by refreshData so that a page-1 result clears the list first; reset only at the end of
     * onComplete.
     */
    private boolean refreshing = false;//刷新标识

    @Override
    public void onViewReady(View rootview, @Nullable Bundle savedInstanceState) {
        setFeedPosition(DeliverConstants.ContentType.card);
        //变更diffcallback
        wrapperAdapter.setDiffCallBack(new SimpleDiffCallBack());

        //不需要刷新
        ptrLayout.setPtrEnable(false);

        showFollowText = true;

        backButton = (ImageView) rootview.findViewById(R.id.mp_feed_discovery_back);
        titleView = (TextView) rootview.findViewById(R.id.mp_feed_discovery_title_tv);

        // The back button pops this fragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        // The service is created here, so loadDiscoveryData must not run before onViewReady has
        // reached this point.
        netManager = ApiFactory.createClient();
        discoveryService = netManager.create(DiscoveryApi.class);

        feedAdapter.setDiffCallBack(new SimpleDiffCallBack());

        if (getArguments() != null) {
            List<BaseItemData> items = new ArrayList<>();
            loadMore = getArguments().getBoolean("isLoadMore");
            title = getArguments().getString("title");
            // Only a FeedBean under "feeditem" becomes the seed; it is prepended before any
            // network data, so it stays the first row.
            if (getArguments().get("feeditem") != null && getArguments().get("feeditem") instanceof FeedBean) {
                feedItem = (FeedBean) getArguments().get("feeditem");
                if (feedItem != null) {
                    items.add(feedItem);
                    prependItems(items);
                    refreshAdapterCompat();
                }
            }
        }
        // An empty or missing title leaves the title view's layout text.
        if (StringUtils.isNotEmpty(title)) {
            titleView.setText(title);
        }

        // The first page is fetched on open when "isLoadMore" is true; otherwise the passed item
        // shows with the load-more footer, whose load-more asks the first page.
        if (loadMore) {
            loadDiscoveryData();
        } else {
            wrapperAdapter.setShowLoadMore(true);
        }

        // Registered only after setup; onDestroyView unregisters it, keeping the pair balanced per
        // view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void refreshData() {
        // A refresh drops any pending request, restarts at page 1 and records page 1, size 1 for
        // statistics. When that page arrives, onComplete clears the whole list, the seed row
        // included.
        if (requestCall != null) {
            requestCall.cancel();
        }
        refreshing = true;
        page = 1;
        updateRefreshBean(1, 1);
        loadDiscoveryData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same counter and rule as BackFindActivity.onResume, so opening the back screen and then
        // this one adds 2 toward the threshold of 3.
        int adCount = ConfigHelper.getInt("ad_discover_count", 0);
        if (adCount >= 3) {
            AdManager.getInstance().loadRewardVideo();
            AdManager.getInstance().showRewardVideo(getActivity(), null);
            ConfigHelper.putInt("ad_discover_count", 0);
        } else {
            ++adCount;
            ConfigHelper.putInt("ad_discover_count", adCount);
        }
    }

    @Override
    public void loadMore() {
        // Load-more reuses the normal loader, which asks for the current value of page.
        loadDiscoveryData();
    }

    @Override
    public int titleBarId() {
        return R.layout.mp_feed_discovery_title_layout;
    }


    @Override
    public void onScrollOffset(int dx, int dy) {

    }

    public void loadDiscoveryData() {
        // The old request is cancelled even when the guard below then returns without a new one.
        if (requestCall != null) {
            requestCall.cancel();
        }

        if (null == feedItem || !StringUtils.isNotEmpty(feedItem.getSmid())) {
            return;
        }
        if (null == feedItem || !StringUtils.isNotEmpty(feedItem.getSmid())) {
            return;
        }
        // First call example: areaCode, the seed smid, 20, 1.
        requestCall = discoveryService.getRecommendFeeds(areaCode, feedItem.getSmid(), pageSize, page);
        requestCall.enqueue(new SimpleApiCall<DiscoveryGuessFeedBean>() {
            @Override
            public void onComplete(DiscoveryGuessFeedBean data) throws Exception {
                // Success is reported to statistics as error 0 before the data is looked at.
                updateRefreshStatus(0, "");

                // Only a refresh clears: a normal load-more keeps existing rows and appends.
                if (page == 1 && refreshing && itemList != null) {
                    itemList.clear();
                    wrapperAdapter.notifyChangeCompat(itemList);
                    wrapperAdapter.loadMoreEnd(false, false);
                }

                // Empty or missing result: page is not advanced, so the next load-more asks for
                // the same page again.
                if (data == null || data.list == null || data.list.size() <= 0) {
                    wrapperAdapter.setShowLoadMore(true);
                    wrapperAdapter.loadMoreEnd(false);
                } else {
                    for (FeedBean bizFeed : data.list) {
                        // Every item gets the response's impression_id before filtering and
                        // appending.
                        bizFeed.setImpression_id(data.impression_id);
                    }

                    FeedUiTypeFilter.filterMediaItems(data.list);
                    appendItems((List) data.list);
                    refreshAdapterCompat();
                    updateLoadMoreState();
                    // Advanced only after the items are appended; a successful page 1 leaves page
                    // at 2.
                    page++;
                    wrapperAdapter.setShowLoadMore(true);
                    wrapperAdapter.loadMoreEnd(true);
                }

                // Runs after both branches, ending the layout's loading state and clearing
                // refreshing.
                ptrLayout.loadEnd();//加载完成
                refreshing = false;
            }

            @Override
            public void onFailed(Throwable e) {
                // Failure reports error 1 with the exception message; page and refreshing are left
                // as they were, so a retry asks for the same page.
                updateRefreshStatus(1, e.getMessage());
                wrapperAdapter.loadMoreEnd(true, true);
            }
        });
    }

    /**
     * 监听订阅事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object event) {
        // The parameter is Object, so each event posted on the default bus reaches this method on
        // the main thread, and the instanceof chain picks the handling.
        if (event != null && event instanceof DataSynEvent) {
            onDataSyncEvent((DataSynEvent) event);
        } else if (event != null && event instanceof RelationEventBean) {
            RelationEventBean relationEventBean = (RelationEventBean) event;
            updateRelationState(relationEventBean);
            // The bind-phone tip shows only after a follow (isFollowed) that asks for a dialog, for a
            // signed-in user whose contacts flag is not 1.
            if (relationEventBean.isFollowed() && relationEventBean.isShowDialog()) {
                if (UserManager.getInstance().getCurrentUser() != null) {
                    if (UserManager.getInstance().getCurrentUser().getUploaded_contacts() != 1) {
                        FeedLinkHelper.showBindPhoneTip(getContext());
                    }
                }
            }
        } else if (event instanceof FollowComment) {
            FollowComment followComment = (FollowComment) event;
            // Nothing to update before the view and the list exist.
            if (recyclerView == null
                    || itemList == null) {
                return;
            }

            // Every FeedBean whose smid matches is updated, so duplicates of one item all change.
            // The list index is used as the layout position, so itemList order must match adapter
            // positions.
            for (int i = 0; i < itemList.size(); i++) {
                BaseItemData itemData = (BaseItemData) itemList.get(i);
                if (itemData instanceof FeedBean) {
                    FeedBean bizFeed = (FeedBean) itemData;
                    if (bizFeed != null && followComment.smid.equals(bizFeed.getSmid())) {
                        if (followComment.isAdd) {
                            addFriendsComment(followComment, bizFeed);
                        } else {
                            removeFriendsComment(followComment, bizFeed);
                        }

                        // The adapter refresh covers all rows; below, a row that is currently laid
                        // out is also redrawn directly through its holder. Rows that are not laid
                        // out give null and are skipped.
                        refreshAdapter();

                        View childAt = recyclerView.getLayoutManager().findViewByPosition(i);
                        if (childAt != null) {
                            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childAt);
                            if (viewHolder instanceof FeedItemBaseHolder) {
                                FeedItemBaseHolder feedItemBaseHolder = (FeedItemBaseHolder) viewHolder;
                                feedItemBaseHolder.refreshFriendsComments(bizFeed);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 修改关注状态
     */
    protected void updateRelationState(RelationEventBean event) {
        // Any missing event, view or list ends the method without changes.
        if (event == null
                || recyclerView == null
                || itemList == null) {
            return;
        }

        for (int i = 0; i < itemList.size(); i++) {
            FeedBean bizFeed = (FeedBean) itemList.get(i);
            // Rows match on the author's suid, so every row by that user gets relation 1 when
            // followed and 0 otherwise.
            if (bizFeed != null && bizFeed.getUser() != null && event.getSuid().equals(bizFeed.getUser().getSuid())) {
                if (bizFeed != null) {
                    bizFeed.getUser().setRelation(event.isFollowed() ? 1 : 0);
                }
                //关注后，刷新下标签
                Logger.e("discovery", "发现页二级页面-- 关注操作完成 = " + bizFeed.getUser().getRelation());

                // Only laid-out rows get their follow control redrawn, through the holder type
                // that shows it.
                View childAt = recyclerView.getLayoutManager().findViewByPosition(i);
                if (childAt != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childAt);
                    if (viewHolder instanceof FeedItemPlayHolder) {
                        FeedItemPlayHolder holder = (FeedItemPlayHolder) viewHolder;
                        holder.setFollowed(event.isFollowed());
                    } else if (viewHolder instanceof FeedItemPicHolder) {
                        FeedItemPicHolder holder = (FeedItemPicHolder) viewHolder;
                        holder.setFollowed(event.isFollowed());
                    } else if (viewHolder instanceof FeedItemMoreHolder) {
                        FeedItemMoreHolder holder = (FeedItemMoreHolder) viewHolder;
                        holder.setFollowed(event.isFollowed());
                    }

                    // The relation is also written onto the FeedBean the holder is bound to. Any
                    // exception here is caught so the loop goes on to the next row.
                    try {
                        if (viewHolder instanceof FeedItemBaseHolder
                                && ((FeedItemBaseHolder) viewHolder).getItemData() != null
                                && ((FeedItemBaseHolder) viewHolder).getItemData() instanceof FeedBean) {
                            FeedBean bizFeedFeedItemPlayHolder = null;
                            bizFeedFeedItemPlayHolder = (FeedBean) ((FeedItemBaseHolder) viewHolder).getItemData();
                            if (bizFeedFeedItemPlayHolder != null) {
                                if (bizFeedFeedItemPlayHolder.getUser() != null) {
                                    int relation = event.isFollowed() ? 1 : 0;
                                    bizFeedFeedItemPlayHolder.getUser().setRelation(relation);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }

    }

    @Override
    public void onRootTouch() {

    }

    @Override
    public void onDispatchTouch() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call at the end of onViewReady.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置刷新记录类属性
     */
    public void updateRefreshBean(int page, int size) {
        // Skipped when the inherited upRefreshBean is null.
        if (upRefreshBean != null) {
            upRefreshBean.setRefreshBean(page, refreshType, size);
        }
    }

    /**
     * 设置刷新记录类属性
     */
    public void updateRefreshStatus(int error, String errorMessage) {
        // Called with (0, "") on success and (1, message) on failure; the bean is sent to
        // DeliverStatistics right after its status is set.
        if (upRefreshBean != null) {
            upRefreshBean.setRefreshStatusBea(error, errorMessage);
            DeliverStatistics.getInstance().refresh(upRefreshBean);
        }
    }
}
