/*
 * Shows one user's videos in a three-column grid, loads them page by page from a feed API, and
 * swaps in an empty-state panel when nothing can be shown. onViewCreated reads the user id from
 * the arguments, builds the grid with its wrapping adapter, asks for the first page and hooks the
 * load-more footer to fetch later pages. requestVideos and loadVideos share feedRequest, page and
 * items: each cancels the pending call, picks the school or regular endpoint, then appends the
 * reply, advances page after a full page and reports a refresh event. A registry listener drops
 * deleted videos from the grid.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.base.ConfigHelper;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.UpRefreshBean;
import com.yixia.bean.feed.home.HomeFeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bridge.tab.ViewClickListener;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.mpuser.R;
import com.yixia.utils.ListenerRegistry;
import com.yixia.utils.MpRecordLauncher;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseGridLayoutManager;
import com.yixia.videoeditor.user.mine.adapter.LikedListAdapter;
import com.yixia.videoeditor.user.mine.decoration.GridSpaceDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页视频 grid
 */
public class UserVideosFragment extends BaseFragment implements ListenerRegistry.Listener {

    /**
     * Handed to the bridge on each visible event and used by showNoData to find the empty-state
     * text views.
     */
    private View rootView;
    private ViewClickListener bridge;

    public void setBridge(ViewClickListener bridge) {
        this.bridge = bridge;
    }

    /**
     * The root view goes to the bridge each time the fragment becomes visible, but only after
     * onCreateView has run and only if setBridge was called first.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (bridge != null && rootView != null) {
            bridge.onViewClick(rootView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mpuser_mypage_videos_grid, container, false);
        return rootView;
    }

    private RecyclerView recyclerView;
    private WrapperAdapter adapter;
    private ApiClient requestManager;
    private UserRelationApi apiService;
    /**
     * The one pending page call shared by both loaders; each new request replaces it, so only the
     * latest call can be cancelled.
     */
    private ApiCall2<HomeFeedBean> feedRequest;
    private String suid;
    /**
     * True when suid matches the logged-in user's id; it drives the record shortcut and the
     * empty-state wording, and stays false when nobody is logged in.
     */
    private boolean isSelf;
    /**
     * Every row loaded so far across pages; it is cleared when a page-1 reply arrives.
     */
    private List<BaseItemData> items = new ArrayList<>();
    /**
     * One-based page to ask for next; it rises only after a reply fills a whole page.
     */
    private int page = 1;
    private int pageSize = 20;
    private LikedListAdapter videosAdapter = null;
    private FrameLayout noDataLayout; //无数据
    private TextView noDataText;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // suid comes only from the arguments bundle and stays null without one.
        if (getArguments() != null) {
            this.suid = getArguments().getString("suid");
        }

        // isSelf is set only when a logged-in user with a non-empty id exists.
        if (UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty(UserManager.getInstance().getUser().getSuid())) {
            isSelf = suid.equals(UserManager.getInstance().getUser().getSuid());
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);

        //添加item 间隙
        GridSpaceDecoration decoration = new GridSpaceDecoration(getContext());
        recyclerView.addItemDecoration(decoration);

        BaseGridLayoutManager baseGridLayoutManager = new BaseGridLayoutManager(getActivity(), 3);
        videosAdapter = new LikedListAdapter(getActivity(), this);
        noDataLayout = (FrameLayout) view.findViewById(R.id.nodata);
        noDataText = (TextView) view.findViewById(R.id.medias_nodata);
        // The prompt opens the recording screen; showNoData makes it visible only when isSelf is
        // true.
        noDataText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MpRecordLauncher.openRecordActivity(_mActivity, "1");
            }
        });
        recyclerView.setLayoutManager(baseGridLayoutManager);
        // The wrapper adds the loading and load-end footer layouts around the grid adapter.
        adapter = new WrapperAdapter(videosAdapter);
        adapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        recyclerView.setAdapter(adapter);
        requestManager = ApiFactory.createClient();
        apiService = requestManager.createService(UserRelationApi.class);
        // 上报刷新
        upRefreshBean = UpRefreshBean.getInstance();
        // First load passes refresh true so page resets to 1; no pull-to-refresh layout exists
        // here, so null is passed.
        requestVideos(null, true, suid);
        // Load-more passes refresh false, so it asks for the current page value, which handleFeeds
        // raised after the previous full page.
        adapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                Logger.e("loadMoreCall:" + suid);
                loadVideos(null, false, suid);
            }
        });
        // Lets onEvent receive deletions; onDestroyView removes this listener again.
        ListenerRegistry.getInstance().addListener(this);
    }

    /**
     * Used for the first load; both success and failure report source 1 with refresh type 6.
     */
    private void requestVideos(final MpPtrFrameLayout mpPtrFrameLayout, final boolean isRefresh, final String suid) {
        this.suid = suid;
        // Cancelling first keeps a late reply from an older call from appending rows out of order.
        if (this.feedRequest != null) {
            this.feedRequest.cancel();
        }
        if (isRefresh) {
            this.page = 1;
        }
        if (ConfigHelper.isSchool()) {
            this.feedRequest = apiService.getSchoolMedias(suid, this.pageSize, this.page);
        } else {
            this.feedRequest = apiService.getUserFeed(suid, this.pageSize, this.page);
        }
        feedRequest.execute(new SimpleApiCall<HomeFeedBean>() {

            @Override
            public void onComplete(HomeFeedBean data) throws Exception {
                handleFeeds(data);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // 上传刷新事件
                reportRefresh(1, 6, 1, e.getMessage());
                if (mpPtrFrameLayout != null) {
                    mpPtrFrameLayout.loadEnd();
                }
                // Statuses 360017 and 360016 get their own messages, other API statuses leave the
                // view as it was, and non-API errors show the default empty state only on the
                // first page.
                if (e instanceof ApiException) {
                    if (360017 == ((ApiException) e).getStatus()) {
                        // showNoData returns early while items holds rows, so these messages
                        // appear only when nothing is loaded yet.
                        showNoData("该用户已经在你的黑名单。");
                    } else if (360016 == ((ApiException) e).getStatus()) {
                        showNoData("由于对方设置，你不能查看帖子");
                    }
                } else {
                    if (page == 1) {
                        showNoData("");
                    }
                }
                // Any failure turns the footer off, so no further page is requested from it.
                UserVideosFragment.this.adapter.setShowLoadMore(false);
                UserVideosFragment.this.adapter.loadMoreEnd(false);

            }

            // Shared success path: report, stop any pull-to-refresh spinner, refresh isSelf, then
            // merge the page into items.
            public void handleFeeds(HomeFeedBean data) throws Exception {
                // 处理数据
                reportRefresh(1, 6, 0, "");
                if (mpPtrFrameLayout != null) {
                    mpPtrFrameLayout.loadEnd();
                }
                // isSelf is worked out again on each reply, so a login change since onViewCreated
                // is picked up.
                if (null != UserManager.getInstance().getUser() && StringUtils.isNotEmpty(UserManager.getInstance().getUser().getSuid())) {
                    isSelf = suid.equals(UserManager.getInstance().getUser().getSuid());
                }
                if (videosAdapter != null) {
                    videosAdapter.setSelf(isSelf);
                }
                // The list is shown first; the empty branch below switches back through
                // showNoData.
                showList();
                // A page-1 reply replaces the list, later pages append to it.
                if (page == 1) {
                    items.clear();
                }
                List<FeedBean> list = data.getList();
                items.addAll(list);

                // With pageSize 20, a first reply of 20 rows sets page to 2 and keeps the footer;
                // a following reply of 7 rows leaves page at 2 and ends the footer.
                if (items.size() > 0 && list.size() > 0) {
                    adapter.notifyChangeCompat(items);
                    if (list.size() >= 20) {
                        page = page + 1;
                        adapter.setShowLoadMore(true);
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.setShowLoadMore(false);
                        adapter.loadMoreEnd(false);
                    }
                } else {
                    // An empty reply on a later page keeps the loaded rows and only ends the
                    // footer.
                    if (page == 1) {
                        showNoData("");
                    }
                    adapter.setShowLoadMore(false);
                    adapter.loadMoreEnd(false);
                }


            }


        });
    }


    /**
     * Same flow as requestVideos, but it reports source 2, with refresh type 3 for page 1 and 4
     * for later pages.
     */
    public void loadVideos(final MpPtrFrameLayout mpPtrFrameLayout, final boolean isRefresh, final String suid) {
        this.suid = suid;
        if (this.feedRequest != null) {
            this.feedRequest.cancel();
        }
        if (isRefresh) {
            this.page = 1;
        }
        if (ConfigHelper.isSchool()) {
            this.feedRequest = apiService.getSchoolMedias(suid, this.pageSize, this.page);
        } else {
            this.feedRequest = apiService.getUserFeed(suid, this.pageSize, this.page);
        }
        feedRequest.execute(new SimpleApiCall<HomeFeedBean>() {

            @Override
            public void onComplete(HomeFeedBean data) throws Exception {
                handleFeeds(data);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // 上传刷新事件
                reportRefresh(2, page == 1 ? 3 : 4, 1, e.getMessage());
                if (mpPtrFrameLayout != null) {
                    mpPtrFrameLayout.loadEnd();
                }
                if (e instanceof ApiException) {
                    if (360017 == ((ApiException) e).getStatus()) {
                        showNoData("该用户已经在你的黑名单。");
                    } else if (360016 == ((ApiException) e).getStatus()) {
                        showNoData("由于对方设置，你不能查看帖子");
                    }
                } else {
                    if (page == 1) {
                        showNoData("");
                    }
                }
                UserVideosFragment.this.adapter.setShowLoadMore(false);
                UserVideosFragment.this.adapter.loadMoreEnd(false);

            }

            public void handleFeeds(HomeFeedBean data) throws Exception {
                // 处理数据
                reportRefresh(2, page == 1 ? 3 : 4, 0, "");
                if (mpPtrFrameLayout != null) {
                    mpPtrFrameLayout.loadEnd();
                }
                if (null != UserManager.getInstance().getUser() && StringUtils.isNotEmpty(UserManager.getInstance().getUser().getSuid())) {
                    isSelf = suid.equals(UserManager.getInstance().getUser().getSuid());
                }
                if (videosAdapter != null) {
                    videosAdapter.setSelf(isSelf);
                }
                showList();
                if (page == 1) {
                    items.clear();
                }
                List<FeedBean> list = data.getList();
                items.addAll(list);

                if (items.size() > 0 && list.size() > 0) {
                    adapter.notifyChangeCompat(items);
                    if (list.size() >= 20) {
                        page = page + 1;
                        adapter.setShowLoadMore(true);
                        adapter.loadMoreEnd(true);
                    } else {
                        adapter.setShowLoadMore(false);
                        adapter.loadMoreEnd(false);
                    }
                } else {
                    if (page == 1) {
                        showNoData("");
                    }
                    adapter.setShowLoadMore(false);
                    adapter.loadMoreEnd(false);
                }


            }


        });
    }

    /**
     * cancelAll stops pending calls so their callbacks don't touch views after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestManager != null) {
            requestManager.cancelAll();
        }
        ListenerRegistry.getInstance().removeListener(this);
    }


    @Override
    public void onEvent(int position, String smid, boolean deleted) {
        Logger.e("mpdebug", "---------删除位置 == " + position);
        // smid is the deleted video's. position is only used as a bound: nothing is
        // removed when the list has no more than position items.
        if (StringUtils.isEmpty(smid) || items == null || items.size() <= position) {
            return;
        }
        //目标视频删除。
        for (int i = 0; i < items.size(); i++) {
            // The cast relies on items being filled only from data.getList(), which holds FeedBean
            // rows.
            FeedBean feedBean = (FeedBean) items.get(i);
            if (feedBean != null && StringUtils.isNotEmpty(feedBean.getSmid()) && smid.equals(feedBean.getSmid())) {
                this.items.remove(i);
                // The adapter is given the whole list again rather than a single removed position.
                adapter.notifyChange(items);
                if (items.size() <= 0) {
                    showNoData("");
                }
                break;
            }
        }
    }

    /**
     * An empty or null news gives the default title and message chosen by isSelf; any other text
     * hides the title and shows news as the second line.
     */
    private void showNoData(String news) {
        // No-op before the views are bound or while any row is loaded.
        if (recyclerView == null || noDataLayout == null || items == null || items.size() > 0) {
            return;
        }
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        if (!StringUtils.isNotEmpty(news)) {
            TextView textView = (TextView) rootView.findViewById(R.id.nodata_text1);
            textView.setText(isSelf ? "个人主页" : "还没有帖子");
            TextView textMessage = (TextView) rootView.findViewById(R.id.nodata_text2);
            textMessage.setText(isSelf ? "" : "Ta还没有发布任何帖子，先去看看其他人吧");
        } else {
            TextView textView = (TextView) rootView.findViewById(R.id.nodata_text1);
            // INVISIBLE hides the title but keeps its space in the layout.
            textView.setVisibility(View.INVISIBLE);
            TextView textMessage = (TextView) rootView.findViewById(R.id.nodata_text2);
            textMessage.setVisibility(View.VISIBLE);
            textMessage.setText(news);
        }
    }

    /**
     * Touches the views directly, so it depends on onViewCreated having bound them; only reply
     * handlers call it.
     */
    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
    }

    //-------------上传刷新bean
    protected UpRefreshBean upRefreshBean;
    //刷新来源
    private int refreshSource = DeliverConstants.ContentType.topic;

    /**
     * 上报刷新方法
     *
     * @param source      刷新来源
     * @param refreshType 刷新方式
     * @param result      刷新状态, 0:成功 1：异常
     * @param msg         错误信息
     */
    public void reportRefresh(int source, int refreshType, int result, String msg) {
        // Nothing is reported until upRefreshBean is set; otherwise the bean from
        // UpRefreshBean.getInstance() is refilled on each call and then sent.
        if (upRefreshBean != null) {
            upRefreshBean.setRefreshBean(source, refreshSource, refreshType);
            upRefreshBean.setRefreshStatusBea(result, msg);
            DeliverStatistics.getInstance().refresh(upRefreshBean);
        }
    }
}
