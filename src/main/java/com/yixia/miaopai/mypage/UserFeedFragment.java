/*
 * Lists the posts of one user, identified by the "suid" argument or a later selectTab call, in
 * pages of pageSize items. loadFirstPage and refreshData request page 1 and replace the list,
 * while loadMore requests the current page and appends; each cancels the request still pending in
 * the shared feedCallback, lazily creates the client and service, and picks the school or regular
 * endpoint by ConfigHelper.isSchool(). page advances only after a successful response. refreshData
 * and loadMore also report success or failure through reportRefreshStatus, and empty results or
 * certain API errors swap the list for the no-data panel via showEmptyView.
 */
package com.yixia.miaopai.mypage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.base.ConfigHelper;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.account.UserManager;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.UpRefreshBean;
import com.yixia.bean.feed.home.HomeFeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bridge.page.PageMarker;
import com.yixia.bridge.tab.TabManager;
import com.yixia.bridge.tab.ViewClickListener;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.mpfeed.R;
import com.yixia.utils.ListenerRegistry;
import com.yixia.utils.MpRecordLauncher;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.holder.FeedItemBaseHolder;
import com.yixia.videoeditor.home.ui.BaseFeedFragment;
import com.yixia.widget.toast.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户Feed
 */
public class UserFeedFragment extends BaseFeedFragment implements TabManager, ListenerRegistry.Listener {

    /**
     * Whose posts are listed; set from the arguments, replaced by selectTab, and sent with every
     * page request.
     */
    private String userSuid;
    /**
     * Next page to request, starting at 1; reset by loadFirstPage and refreshData and incremented
     * only on success, so a failed loadMore asks for the same page again.
     */
    private int page = 1;
    /**
     * A response holding at least this many items is taken to mean more may follow; fewer ends
     * load-more.
     */
    private int pageSize = 20;
    private FrameLayout noDataLayout;
    private TextView noDataText;
    protected UpRefreshBean refreshBean;
    /**
     * True when the listed user is the signed-in user; decides which empty-state texts appear and
     * whether the record shortcut is visible.
     */
    private boolean isSelf;
    /**
     * Set through addTab and cleared in onDestroy; given the recycler view each time the fragment
     * becomes visible.
     */
    private ViewClickListener visibilityListener;
    /**
     * Root returned by onCreateView; showEmptyView and onSupportVisible look up child views from
     * it.
     */
    private View rootView;

    @Override
    public void onViewReady(View rootView, @Nullable Bundle savedInstanceState) {
        setContentType(DeliverConstants.ContentType.topic);
        noDataLayout = rootView.findViewById(R.id.nodata);
        noDataText = rootView.findViewById(R.id.medias_nodata);
        // Tapping the no-data text opens recording; showEmptyView makes it visible only on the
        // user's own page.
        noDataText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MpRecordLauncher.openRecordActivity(_mActivity, "1");
            }
        });
        if (getArguments() != null) {
            userSuid = getArguments().getString("suid");
        }
        // isSelf is computed only when someone is signed in with a non-empty suid; otherwise it
        // stays false.
        if (UserManager.getInstance().getCurrentUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getCurrentUser().getSuid())) {
            isSelf = userSuid.equals(UserManager.getInstance().getCurrentUser().getSuid());
        }
        refreshBean = UpRefreshBean.getInstance();
        loadFirstPage();
        ListenerRegistry.getInstance().addListener(this);
        EventBus.getDefault().register(this);
    }

    /**
     * 首次进入页面加载数据
     */
    public void loadFirstPage() {
        page = 1;
        // Cancelling the pending call keeps an older response from replacing or extending the list
        // after this one.
        if (feedCallback != null) {
            feedCallback.cancel();
        }
        if (netClient == null) {
            netClient = ApiFactory.createClient();
        }
        if (feedService == null) {
            feedService = netClient.create(FeedApi.class);
        }
        // School builds use getSchoolMedias, others getUserFeed; both take the same suid, page
        // size and page number.
        if (ConfigHelper.isSchool()) {// 校园版
            feedCallback = feedService.getSchoolMedias(userSuid, pageSize, page);
        } else {
            feedCallback = feedService.getUserFeed(userSuid, pageSize, page);
        }

        feedCallback.enqueue(new SimpleApiCall<HomeFeedBean>() {

            @Override
            public void onComplete(HomeFeedBean data) throws Exception {
                handleFeedPage(data);
            }

            // Replaces the list since this is page 1. With pageSize 20: 20 items keep load-more
            // on, 7 items end it, and 0 items also show the empty panel; page then becomes 2.
            public void handleFeedPage(HomeFeedBean rows) throws Exception {
                hideEmptyView();
                List<FeedBean> list = rows.getList();
                replaceItems(list);
                refreshAdapter();
                wrapperAdapter.loadMoreEnd(CollectionUtils.size(list) >= pageSize, CollectionUtils.size(list) >= pageSize);
                if ((list == null || list.size() == 0) && page == 1) {
                    showEmptyView("");
                }
                page++;
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                    // An ApiException shows a message only for the two listed status codes and
                    // otherwise just ends the pull-to-refresh; any other error on page 1 shows the
                    // default empty state.
                    if (e instanceof ApiException) {
                        if (360017 == ((ApiException) e).getStatus()) {// 怼询问黑名单问题
                            showEmptyView("该用户已经在你的黑名单。");
                        } else if (360016 == ((ApiException) e).getStatus()) {// 别人设置了观看权限
                            showEmptyView("由于对方设置，你不能查看帖子");
                        }
                    } else if (page == 1) {
                        showEmptyView("");
                    }
                }
            }
        });
    }

    @Override
    public void refreshData() {
        // Same request and handling as loadFirstPage, plus refresh reporting with updown 3 on both
        // success and failure.
        page = 1;
        if (feedCallback != null) {
            feedCallback.cancel();
        }
        if (netClient == null) {
            netClient = ApiFactory.createClient();
        }
        if (feedService == null) {
            feedService = netClient.create(FeedApi.class);
        }
        if (ConfigHelper.isSchool()) {// 校园版
            feedCallback = feedService.getSchoolMedias(userSuid, pageSize, page);
        } else {
            feedCallback = feedService.getUserFeed(userSuid, pageSize, page);
        }

        feedCallback.enqueue(new SimpleApiCall<HomeFeedBean>() {

            @Override
            public void onComplete(HomeFeedBean data) throws Exception {
                handleFeedPage(data);
            }

            public void handleFeedPage(HomeFeedBean rows) throws Exception {
                // State 0 marks success here; onFailed reports state 1 with the error message.
                reportRefreshStatus(2, 3, 0, "");
                hideEmptyView();
                List<FeedBean> list = rows.getList();
                replaceItems(list);
                refreshAdapter();
                wrapperAdapter.loadMoreEnd(CollectionUtils.size(list) >= pageSize, CollectionUtils.size(list) >= pageSize);
                if ((list == null || list.size() == 0) && page == 1) {
                    showEmptyView("");
                }
                page++;
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                reportRefreshStatus(2, 3, 1, e.getMessage());
                if (ptrLayout != null) {
                    ptrLayout.loadEnd();
                    if (e instanceof ApiException) {
                        if (360017 == ((ApiException) e).getStatus()) {// 怼询问黑名单问题
                            showEmptyView("该用户已经在你的黑名单。");
                        } else if (360016 == ((ApiException) e).getStatus()) {// 别人设置了观看权限
                            showEmptyView("由于对方设置，你不能查看帖子");
                        }
                    } else if (page == 1) {
                        showEmptyView("");
                    }
                }
            }
        });
    }

    @Override
    public void start(FragmentHolder toFragment) {
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof PageMarker) {
                super.start(toFragment);
            } else {
                ((BaseFragment) getParentFragment()).start(toFragment);
            }
        } else {
            super.start(toFragment);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_feed_main_mypage;
    }

    @Override
    public void loadMore() {
        if (feedCallback != null) {
            feedCallback.cancel();
        }
        if (netClient == null) {
            netClient = ApiFactory.createClient();
        }
        if (feedService == null) {
            feedService = netClient.create(FeedApi.class);
        }
        if (ConfigHelper.isSchool()) {// 校园版
            feedCallback = feedService.getSchoolMedias(userSuid, pageSize, page);
        } else {
            feedCallback = feedService.getUserFeed(userSuid, pageSize, page);
        }

        feedCallback.enqueue(new SimpleApiCall<HomeFeedBean>() {

            @Override
            public void onComplete(HomeFeedBean data) throws Exception {
                handleFeedPage(data);
            }

            public void handleFeedPage(HomeFeedBean rows) throws Exception {
                // Load-more results are reported with updown 4, refreshes with 3.
                reportRefreshStatus(2, 4, 0, "");
                List<FeedBean> list = rows.getList();
                appendItems(list);
                refreshAdapter();
                // A short page ends load-more: with pageSize 20, getting 5 items back disables
                // further loading, while page still advances.
                wrapperAdapter.loadMoreEnd(CollectionUtils.size(list) >= pageSize, CollectionUtils.size(list) >= pageSize);
                page++;
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                reportRefreshStatus(2, 4, 1, e.getMessage());
                ptrLayout.loadEnd();
                // A failure disables load-more and leaves page unchanged, so a later load-more
                // requests the same page.
                wrapperAdapter.loadMoreEnd(false, false);
            }
        });
    }

    @Override
    public int titleBarId() {
        return 0;
    }

    @Override
    public FragmentHolder getFragmentHost() {
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so child views can be found after the base class inflates the layout.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ptrLayout != null) {
            // Pull-to-refresh is turned off once the base class has set up its views; reloads come
            // from selectTab instead.
            ptrLayout.setPtrEnable(false);
        }
    }

    @Override
    public void addTab(ViewClickListener listener) {
        visibilityListener = listener;
    }

    @Override
    public void selectTab(String suid) {
        // Switching user recomputes isSelf against the signed-in user and reloads from page 1.
        userSuid = suid;
        isSelf = UserManager.getInstance().getCurrentUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getCurrentUser().getSuid())
                && UserManager.getInstance().getCurrentUser().getSuid().equals(suid);
        refreshData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (visibilityListener != null && rootView != null) {
            // Each time the fragment becomes visible the registered listener is handed the
            // recycler view.
            visibilityListener.onViewClick(rootView.findViewById(R.id.mRecyclerview));
        }
    }

    @Override
    public void onRootTouch() {

    }

    @Override
    public void onDispatchTouch() {

    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onScrollOffset(int offset, int distance) {

    }

    @Override
    public void onEvent(int position, String smid, boolean delete) {
        // position is an adapter position that counts header rows, so headers are subtracted to
        // get the list index. Example: with 1 header, position 3 removes itemList[2], then the
        // adapter is notified of removal at 3 and of changes from 3 onward.
        if (itemList != null && wrapperAdapter != null && position - wrapperAdapter.getHeadersCount() >= 0 && itemList.size() > position - wrapperAdapter.getHeadersCount()) {
            //从界面上删除数据
            itemList.remove(position - wrapperAdapter.getHeadersCount());
            if (wrapperAdapter != null && itemList != null) {
                wrapperAdapter.notifyItemRemoved(position);
                wrapperAdapter.notifyItemRangeChanged(position, itemList.size());
            }
            // Removing the last post switches to the empty panel.
            if (itemList.size() <= 0) {
                showEmptyView("");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the tab listener so onSupportVisible no longer calls it.
        addTab(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in onViewReady.
        ListenerRegistry.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the no-data panel only when the list is empty and all its views exist; otherwise only
     * a network-error toast appears. An empty txt uses the default own-page or other-user texts; a
     * message hides the first line and goes in the second.
     */
    private void showEmptyView(String txt) {
        if (CollectionUtils.isEmpty(itemList) && noDataLayout != null && recyclerView != null && noDataText != null && itemList != null && itemList.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setVisibility(isSelf ? View.VISIBLE : View.GONE);
            if (!StringUtils.isNotEmpty(txt)) {
                TextView text1 = rootView.findViewById(R.id.nodata_text1);
                text1.setText(isSelf ? "个人主页" : "还没有帖子");
                TextView text2 = rootView.findViewById(com.yixia.mpuser.R.id.nodata_text2);
                text2.setText(isSelf ? "" : "Ta还没有发布任何帖子，先去看看其他人吧");
            } else {
                TextView text1 = rootView.findViewById(R.id.nodata_text1);
                text1.setVisibility(View.INVISIBLE);
                TextView text2 = rootView.findViewById(R.id.nodata_text2);
                text2.setVisibility(View.VISIBLE);
                text2.setText(txt);
            }
        } else {
            ToastUtils.show(_mActivity, "网络错误");
        }
    }

    private void hideEmptyView() {
        // Restores the list before new data is bound, undoing any earlier empty state.
        recyclerView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object obj) {
        if (obj instanceof DataSynEvent) {
            onDataSyncEvent((DataSynEvent) obj);
        } else if (obj instanceof FollowComment) {
            FollowComment followComment = (FollowComment) obj;
            if (recyclerView != null && itemList != null) {
                for (int i = 0; i < itemList.size(); i++) {
                    BaseItemData baseItemData = itemList.get(i);
                    if (baseItemData instanceof FeedBean) {
                        FeedBean feed = (FeedBean) baseItemData;
                        if (feed != null && followComment.smid.equals(feed.getSmid())) {
                            // 更新数据
                            if (followComment.isAdd) {
                                addFriendsComment(followComment, feed);
                            } else {
                                removeFriendsComment(followComment, feed);
                            }
                            refreshAdapter();
                            // Rows not currently laid out give null and are refreshed when next
                            // bound.
                            View view = recyclerView.getLayoutManager().findViewByPosition(i);
                            if (view != null) {
                                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                                if (holder instanceof FeedItemBaseHolder) {
                                    ((FeedItemBaseHolder) holder).refreshFriendsComments(feed);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 上拉下拉刷新数据的线上统计
     *
     * @param state      状态：0：成功，1：失败
     * @param reasonInfo 原因说明及描述
     */
    public void reportRefreshStatus(int type, int updown, int state, String reasonInfo) {
        // Fills the shared UpRefreshBean with type, the topic content type and updown, then the
        // state and reason, and sends it through DeliverStatistics.
        if (refreshBean == null) {
            refreshBean = UpRefreshBean.getInstance();
        }
        if (refreshBean != null) {// 刷新状态
            refreshBean.setRefreshBean(type, DeliverConstants.ContentType.topic, updown);
            refreshBean.setRefreshStatusBea(state, reasonInfo);
            DeliverStatistics.getInstance().refresh(refreshBean);
        }
    }
}
