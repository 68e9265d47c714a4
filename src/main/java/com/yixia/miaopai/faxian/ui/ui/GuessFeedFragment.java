/*
 * Shows a list of recommended feeds that starts from the FeedBean passed in the "feeditem"
 * argument. That feed is placed first, and later pages are requested from DiscoveryApi using its
 * smid and appended to the list as the user reaches the footer. Between initContent and
 * onDestroyView the fragment is registered on EventBus, and it uses events to keep like state,
 * friend comments and follow state of listed items in step. The host activity's status bar is set
 * dark while the page is visible and light when it is hidden.
 */
package com.yixia.miaopai.faxian.ui.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.Logger;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.feed.discovery.DiscoveryGuessFeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.feed.detail.FeedUiTypeFilter;
import com.yixia.miaopai.faxian.ui.api.DiscoveryApi;
import com.yixia.miaopai.faxian.ui.holder.FeedFindItemPlayHolder;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.holder.FeedItemBaseHolder;
import com.yixia.videoeditor.home.holder.FeedItemPicHolder;
import com.yixia.videoeditor.home.holder.FeedItemPlayHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuessFeedFragment extends BaseFeedFindFragment {
    /**
     * Next page to request; it advances only after a non-empty response, so a failed or empty page
     * is asked for again on the next load-more.
     */
    private int page = 1;
    private int pageSize = 20;
    private String areaId = "area_0004";
    private DiscoveryApi guessService;

    /**
     * Kept so onDestroyView can cancel the request still in flight.
     */
    private ApiCall2<DiscoveryGuessFeedBean> guessFeedRequest;
    /**
     * Feed that seeds the list; requestFeeds reads its smid, so it must be set before any request.
     */
    private FeedBean feedItem;


    @Override
    public void initContent(View view, @Nullable Bundle savedInstanceState) {

        // feedAdapter already exists here because initContent runs after initRecyclerView.
        setLayoutType(DeliverConstants.ContentType.ad);
        // Replaces the client made by the base class; homeService keeps the one it was created
        // from.
        httpClient = ApiFactory.createClient();
        guessService = httpClient.create(DiscoveryApi.class);
        loadData();
        EventBus.getDefault().register(this);

        if (wrapperAdapter != null) {
            wrapperAdapter.setShowLoadMore(false);
            wrapperAdapter.loadMoreEnd(false);
        }
    }

    // 从参数中取出传入的feed放在列表第一个，然后请求后续数据
    private void loadData() {
        // Nothing is shown or requested unless the arguments hold a FeedBean under "feeditem".
        if (getArguments() != null) {
            List<FeedBean> items = new ArrayList<>();
            if (getArguments().get("feeditem") != null && getArguments().get("feeditem") instanceof FeedBean) {
                feedItem = (FeedBean) getArguments().get("feeditem");
                if (feedItem != null) {
                    items.add(feedItem);
                    addItemsAtHead(items);
                    refreshItems();
                    requestFeeds();
                }
            }
        }
    }

    @Override
    public void loadMore() {
        requestFeeds();
    }

    public void requestFeeds() {
        Logger.e("sundu", "请求黑色单列数据 page = " + page);
        // Asks for pageSize entries of page number page, related to the seed feed's smid, in the
        // fixed area.
        guessFeedRequest = guessService.getRecommendFeeds(areaId, feedItem.getSmid(), pageSize, page);
        guessFeedRequest.enqueue(new SimpleApiCall() {
            @Override
            public void onComplete(Object result) throws Exception {
                handleResult((DiscoveryGuessFeedBean) result);
            }

            private void handleResult(DiscoveryGuessFeedBean bean) throws Exception {
                // A non-empty page is stamped with the response's impression id, passed through
                // the video filter, appended and diffed, and page moves on. The footer is then
                // shown with load-end true, overriding what updateLoadMoreState chose. An empty or
                // null page shows the footer with load-end false and leaves page unchanged.
                if (bean != null && bean.list != null && bean.list.size() > 0) {
                    for (FeedBean feedBean : bean.list) {
                        feedBean.setImpression_id(bean.impression_id);
                    }
                    FeedUiTypeFilter.filterVideoItems(bean.list);
                    addItemsAtEnd(bean.list);
                    updateLoadMoreState();
                    refreshItems();
                    page++;
                    wrapperAdapter.setShowLoadMore(true);
                    wrapperAdapter.loadMoreEnd(true);
                } else {
                    wrapperAdapter.setShowLoadMore(true);
                    wrapperAdapter.loadMoreEnd(false);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object object) {
        if (object instanceof DataSynEvent) {
            DataSynEvent mEvent = (DataSynEvent) object;
            onDataSynced(mEvent);
        } else if (object instanceof FollowComment) {
            FollowComment temp_event = (FollowComment) object;
            if (recyclerView != null && items != null) {

                for (int i = 0; i < items.size(); i++) {
                    BaseItemData baseItemData = items.get(i);
                    if (baseItemData instanceof FeedBean) {
                        FeedBean gBean = (FeedBean) baseItemData;// 获取index的位置的bean
                        // For each feed with the event's smid, the comment is added or removed,
                        // the whole list is diffed, and a visible holder redraws its friend
                        // comments.
                        if (gBean != null && temp_event.smid.equals(gBean.getSmid())) {
                            if (temp_event.isAdd) {
                                addCommentToFeed(temp_event, gBean);
                            } else {
                                removeCommentFromFeed(temp_event, gBean);
                            }
                            refreshItems();

                            View view = recyclerView.getLayoutManager().findViewByPosition(i);
                            if (view != null) {

                                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);// 获取其viewholder
                                if (holder instanceof FeedItemBaseHolder) {
                                    ((FeedItemBaseHolder) holder).refreshFriendsComments(gBean);
                                }
                            }
                        }
                    }
                }
            }
        } else if (object instanceof RelationEventBean) {
            RelationEventBean temp_event = (RelationEventBean) object;
            // Updates follow state first; the bind-phone tip is shown only afterwards, and only
            // for a follow that asks for the dialog.
            updateRelation((RelationEventBean) object);
            // The bind-phone tip shows only when the event has isFollowed set and asks for the dialog.
            if (temp_event.isFollowed() && temp_event.isShowDialog()) {// 是否弹出关联手机提示
                FeedLinkHelper.showBindPhoneTipOnBackFind(getContext());
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the callback from editing the list and adapter after the view is gone.
        if (guessFeedRequest != null) {
            guessFeedRequest.cancel();
            guessFeedRequest = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Treats every entry as a FeedBean. Each feed whose author suid matches the event gets
     * relation 1 for followed or 0 otherwise, and a visible holder of any of the three handled
     * holder types shows the new state.
     */
    protected void updateRelation(RelationEventBean item) {
        if (item != null && recyclerView != null && items != null) {

            for (int i = 0; i < items.size(); i++) {

                FeedBean gBean = (FeedBean) items.get(i);// 获取index的位置的bean
                if (gBean != null && gBean.getUser() != null && item.getSuid().equals(gBean.getUser().getSuid())) {// 同一个用户
                    gBean.getUser().setRelation((item.isFollowed() ? 1 : 0));// 更新关注状态
                    Logger.e("sundu", "发现页二级页面-- 关注操作完成 = " + gBean.getUser().getRelation());

                    View view = recyclerView.getLayoutManager().findViewByPosition(i);
                    if (view != null) {

                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);// 获取其viewholder
                        if (holder instanceof FeedItemPlayHolder) {
                            ((FeedItemPlayHolder) holder).setFollowed(item.isFollowed());
                        } else if (holder instanceof FeedItemPicHolder) {
                            ((FeedItemPicHolder) holder).setFollowed(item.isFollowed());
                        } else if (holder instanceof FeedFindItemPlayHolder) {
                            ((FeedFindItemPlayHolder) holder).setFollowed(item.isFollowed());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        try {
            // Exceptions are swallowed, so a status-bar failure never breaks the visibility
            // change.
            if (getActivity() != null && getActivity() instanceof BackFindActivity) {
                ((BackFindActivity) getActivity()).setStatusBarDark();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        try {
            if (getActivity() != null && getActivity() instanceof BackFindActivity) {
                ((BackFindActivity) getActivity()).setStatusBarLight();
            }
        } catch (Exception e) {

        }
    }
}
