/*
 * Shows one topic's detail page in a three-column grid: a header, a hot section and a paged latest
 * section. onViewCreated reads the stid argument, wraps TopicAdapter in a WrapperAdapter with a
 * header holder and a load-more footer, and loads page 1. Refresh and retry reset the page to 1,
 * and load-more raises it. loadTopic passes each response to bindTopic, which rebuilds items on
 * page 1 and appends to it on later pages. Follow and unfollow call the API, then post a
 * SearchOption on EventBus, which onReceiveFollowEvent uses to rebind the header.
 */
package com.yixia.topic.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.search.option.SearchOption;
import com.yixia.bean.topic.TopicBean;
import com.yixia.bean.topic.TopicHeaderBean;
import com.yixia.bean.topic.TopicHeaderRelationBean;
import com.yixia.bridge.permission.PermissionChecker;
import com.yixia.feed.detail.FeedMediaTypeFilter;
import com.yixia.mpsearch.R;
import com.yixia.router.MediaDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.topic.adapter.TopicAdapter;
import com.yixia.topic.api.TopicApi;
import com.yixia.topic.bean.TopicTileBean;
import com.yixia.topic.holder.TopicHeaderDetailHolder;
import com.yixia.topic.view.GridSpacingDecoration;
import com.yixia.unfollow.UnfollowDialog;
import com.yixia.video.videoeditor.ui.BaseTitleBarFragment;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseGridLayoutManager;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;
import com.yixia.widget.load.LoadingOverlay;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 话题详情页
* */

public class TopicFragment extends BaseTitleBarFragment implements View.OnClickListener, TopicHeaderDetailHolder.OnHeaderActionListener {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private TopicAdapter topicAdapter;
    private WrapperAdapter wrapperAdapter;
    private List<BaseItemData> items = new ArrayList<>();
    private LoadingOverlay loadingLayout;
    private View noDataView;
    private MpPtrFrameLayout refreshLayout;
    private TopicApi topicApi;
    private TopicHeaderDetailHolder headerHolder;
    private ApiClient apiClient;
    /**
     * Set from the "stid" argument in onViewCreated before the first request, and passed to every
     * getTopicList call.
     */
    public String topicId = "";
    /**
     * One-based page for the next request. Refresh and retry reset it to 1, load-more raises it,
     * and a failed load-more lowers it again. bindTopic reads it to choose between rebuilding and
     * appending.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * The list request in flight. loadTopic cancels it before sending the next one.
     */
    private ApiCall2<TopicBean> topicCall;
    private GridSpacingDecoration itemDecoration;
    /**
     * Position returned by addHeaderView. bindTopic and onReceiveFollowEvent pass it to
     * bindHeaderView.
     */
    private int headerPosition;
    PermissionChecker loginChecker;

    public TopicFragment() {
        // isLoggedIn checks this before any follow or unfollow request is sent.
        loginChecker = LoginHelper.getInstance();
    }

    /**
     * 注册事件接收
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. While registered, the fragment receives the
        // SearchOption events that its own follow and unfollow calls post.
        EventBus.getDefault().register(this);
    }


    /**
     * Follow changes arrive as SearchOption: the keyword carries the stid and enabled carries the
     * followed state. This also receives what onFollowClick posts, and that is how the header
     * refreshes after follow or unfollow. Only events for this header's stid apply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFollowEvent(SearchOption option) {
        if (headerHolder != null) {
            TopicHeaderBean headerData = headerHolder.getTopicBean();
            if (headerData != null && StringUtils.equals(option.getKeyword(), headerData.getStid())) {
                // is_followed uses 1 for followed and 0 otherwise. onFollowClick treats only 1 as
                // followed.
                headerData.setIs_followed(option.isEnabled() ? 1 : 0);
                wrapperAdapter.bindHeaderView(headerPosition, headerData);
            }
        }
    }

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mp_topic_fragment_layout;
    }

    //请求头部titleBar
    @Override
    protected int getTitleBarId() {
        return R.layout.mp_topic_header_layout;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup rootView = (ViewGroup) view.findViewById(R.id.mp_topic_fragment_rootview);
        loadingLayout = new LoadingOverlay(getActivity(), rootView);
        // The overlay starts hidden. onStart shows it only for a first-page load while no items
        // are shown.
        loadingLayout.hideLoading();

        noDataView = findView(view, R.id.mpsearch_nodata_tips);
        loadingLayout.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                // Retry always restarts from page 1, so bindTopic rebuilds the whole list.
                page = 1;
                loadTopic();
            }
        });
        //刷新数据
        refreshLayout = (MpPtrFrameLayout) findView(view, R.id.topic_refresh_layout);
        refreshLayout.setPtrLoadCallBack(new MpPtrFrameLayout.PtrLoadCallBack() {
            @Override
            public void loadBefore() {

            }

            @Override
            public void load() {
                page = 1;
                loadTopic();
            }

            @Override
            public void loadAfter() {
                if (refreshLayout != null) {
                    // Ends the pull-to-refresh state once the load callback has been issued.
                    refreshLayout.loadEnd();
                }
            }
        });

        if (getArguments() != null) {
            // Read before the first loadTopic call below, which sends it as stid.
            topicId = getArguments().getString("stid");
        }

        apiClient = ApiFactory.createClient();
        topicApi = apiClient.create(TopicApi.class);
        backButton = (ImageView) view.findViewById(R.id.mp_topic_header_back);
        titleView = (TextView) view.findViewById(R.id.mp_topic_header_title);
        backButton.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.mp_search_recycleview);

        // Three spans per row. spanSizeLookup gives the header, title rows and footer all 3 spans
        // and each post 1, so posts sit three to a row.
        BaseGridLayoutManager baseGridLayoutManager = new BaseGridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(baseGridLayoutManager);
        topicAdapter = new TopicAdapter();
        topicAdapter.setItemClickListener(itemClickListener);
        wrapperAdapter = new WrapperAdapter(topicAdapter);
        wrapperAdapter.needLoadMore(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        // spanSizeLookup is a field initializer, so it already exists here. It reads
        // wrapperAdapter and items each time a span is requested.
        baseGridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        //给RecyclerView设置间隙布局的方法
        itemDecoration = new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.grid_decoration_size));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(wrapperAdapter);
        //adapter-----headerView话题头部大图
        headerHolder = new TopicHeaderDetailHolder(_mActivity);
        // The header is added before the first load so that bindTopic has a valid headerPosition
        // to bind into.
        headerPosition = wrapperAdapter.addHeaderView(headerHolder);
        headerHolder.setListener(this);

        wrapperAdapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
            @Override
            public void loadMoreCall() {
                // If this page fails while posts are shown, onFailed lowers page again, so the
                // next load-more asks for the same page.
                page++;
                loadTopic();
            }
        });
        page = 1;
        loadTopic();
    }

    public void loadTopic() {
        // Hidden at the start of every load. onComplete shows it again only if items is still
        // empty after binding.
        noDataView.setVisibility(View.GONE);
        if (topicCall != null) {
            topicCall.cancel();
        }

        topicCall = topicApi.getTopicList(topicId, page, pageSize);
        topicCall.enqueue(new ApiCallback<TopicBean>() {
            @Override
            public void onStart() {
                // Refresh with posts already shown keeps them visible instead of covering them
                // with the loading overlay.
                if (page == 1 && CollectionUtils.isEmpty(items)) {
                    loadingLayout.showLoading();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete(TopicBean topicBean) throws Exception {
                if (topicBean != null) {
                    if (topicBean.getHot_list() != null) {
                        FeedMediaTypeFilter.filterMediaItems(topicBean.getHot_list());
                    }

                    if (topicBean.getList() != null) {
                        FeedMediaTypeFilter.filterMediaItems(topicBean.getList());
                    }
                    bindTopic(topicBean);
                } else {
                    // A null response leaves the footer visible with loadMoreEnd(false), the same
                    // flag bindTopic sets when a page brings no posts.
                    wrapperAdapter.setShowLoadMore(true);
                    wrapperAdapter.loadMoreEnd(false);
                }

                // Checked after binding, so a page-1 response with empty hot and latest lists
                // leaves the no-data view shown.
                if (items != null && items.size() > 0) {
                    loadingLayout.hideLoading();

                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    loadingLayout.hideLoading();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // With posts already shown, the list stays visible and the failed page is requested again next time.
                if (!CollectionUtils.isEmpty(items)) {
                    if (page > 1) {
                        page--;
                        wrapperAdapter.loadMoreEnd(true);
                    }
                    return;
                }
                // Nothing is shown yet, so the overlay shows a network error for
                // NetWorkInvalidException and a generic failure for anything else. Both offer
                // retry, which reloads page 1.
                if (e instanceof NetWorkInvalidException) {
                    loadingLayout.showNetworkError();
                } else {
                    loadingLayout.showLoadFailed();
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * A response without a topic leaves items unchanged, but still notifies the adapter and
     * updates the footer. On page 1 the list is rebuilt as hot title, hot posts, latest title,
     * latest posts. For example, 2 hot posts and 20 latest posts give 24 items below the header.
     * Later pages append only the latest list.
     */
    public void bindTopic(TopicBean data) {
        if (data.getTopic() != null) {
            if (page == 1) {
                //首次加载
                items.clear();

                if (StringUtils.isNotEmpty(data.getTopic().getName())) {
                    titleView.setText(data.getTopic().getName());
                }
                //绑定话题头部数据
                TopicHeaderBean topicHeaderBean = data.getTopic();
                // The header's post count is the total followed by a fixed suffix. It is set on
                // the response object before binding.
                topicHeaderBean.setTieCount(data.getTotal() + "篇公开帖子");
                topicHeaderBean.setRelationTopic(data.getRelated());
                wrapperAdapter.bindHeaderView(headerPosition, topicHeaderBean);

                TopicTileBean topicTileBean = new TopicTileBean();
                topicTileBean.setTitle("热门帖子");
                // The hot title row is added only with a non-empty hot list. bodyCount is set only
                // here.
                if (data.getHot_list() != null && data.getHot_list().size() > 0) {
                    items.add(topicTileBean);
                    items.addAll(data.getHot_list());
                    if (itemDecoration != null) {
                        itemDecoration.bodyCount = data.getHot_list().size();
                    }
                }

                if (itemDecoration != null && wrapperAdapter != null) {
                    // Gives the decoration the number of header rows ahead of the items.
                    itemDecoration.headerCount = wrapperAdapter.getHeadersCount();
                }

                TopicTileBean topicTileBean2 = new TopicTileBean();
                topicTileBean2.setTitle("最新动态");
                // A total of 0 or less leaves the count blank rather than showing a zero count.
                if (data.getTotal() <= 0) {
                    topicTileBean2.setOpenCount("");
                } else {
                    topicTileBean2.setOpenCount(data.getTotal() + "篇公开帖子");
                }

                // The latest title row appears only when this page brings latest posts, just as
                // the hot title depends on the hot list.
                if (data.getList() != null && data.getList().size() > 0) {
                    items.add(topicTileBean2);
                    items.addAll(data.getList());
                }
            } else {
                if (data.getList() != null && data.getList().size() > 0) {
                    items.addAll(data.getList());
                }
            }
        }

        notifyAdapter();

        // Load-more stays enabled only while a page returns a non-empty latest list. One empty
        // page turns the footer off until the next refresh.
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            wrapperAdapter.setShowLoadMore(true);
            wrapperAdapter.loadMoreEnd(true);
        } else {
            wrapperAdapter.setShowLoadMore(false);
            wrapperAdapter.loadMoreEnd(false);
        }

    }

    //把items的数据传递给list
    public void notifyAdapter() {
        if (wrapperAdapter != null) {
            // Hands the shared items list to the wrapper after each rebuild or append.
            wrapperAdapter.notifyChange(items);
        }
    }


    //点击事件
    private BaseHolder.ItemOnClickListener itemClickListener = new BaseHolder.ItemOnClickListener() {
        @Override
        public void onClick(int position, View view) {
            try {
                // Adapter positions include the header rows, so they are shifted by
                // getHeadersCount. With one header, position 3 is items index 2. Positions past
                // the end of items return early.
                if (items == null || items.size() <= position - wrapperAdapter.getHeadersCount()) {
                    return;
                }
                if (items.get(position - wrapperAdapter.getHeadersCount()) != null
                        && items.get(position - wrapperAdapter.getHeadersCount()) instanceof FeedBean) {
                    FeedBean item = (FeedBean) items.get(position - wrapperAdapter.getHeadersCount());
                    // Opens the media detail fragment on top of this one. It passes the post's
                    // smid, or an empty string when the post has none.
                    BaseFragment detailFragment = (BaseFragment) new YxRouter()
                            .createRouterService(getContext(), MediaDetailFragmentRouter.class)
                            .startInfoFragment().getV4Fragment();
                    Bundle args = new Bundle();
                    args.putString("smid", StringUtils.isNotEmpty(item.getSmid()) ? item.getSmid() : "");
                    detailFragment.setArguments(args);
                    start(detailFragment);
                }
            } catch (Throwable throwable) {
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mp_topic_header_back) {
            // Back button pops this fragment. Other views routed here are ignored.
            pop();
        }
    }

    public GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Same header shift as the click handler. The header rows and the positions past
            // items, such as the load-more footer, get the full width of 3.
            int itemPosition = position - wrapperAdapter.getHeadersCount();
            if (itemPosition < 0 || items.size() <= itemPosition) {
                return 3;
            } else if (items.get(itemPosition) instanceof TopicTileBean) {
                return 3;
            } else if (items.get(itemPosition) instanceof FeedBean) {
                return 1;
            } else {
                return 3;
            }
        }
    };




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the client's pending work and the current list request once the view is gone.
        apiClient.cancel();
        topicCall.cancel();
    }


    @Override
    public void onFollowClick(boolean follow) {

        // No follow or unfollow request is sent unless loginChecker grants permission.
        if (headerHolder == null || !isLoggedIn()) {
            return;
        }

        final TopicHeaderBean headerData = headerHolder.getTopicBean();
        if (headerData == null) {
            return;
        }

        // The action comes from the header's is_followed value. A value of 1 asks for confirmation
        // before unfollowing, and any other value follows straight away.
        if (headerData.getIs_followed() == 1) {
            String avatar = headerData.getAvatar();

            if (TextUtils.isEmpty(avatar)) {
                // Falls back to a bundled default topic image when the header has no avatar.
                avatar = PhotoUtils.getResUri(R.drawable.default_topic_avatar).toString();
            }

            UnfollowDialog unfollowDialog = new UnfollowDialog(_mActivity, com.example.mp_business.R.style.ListDialog, avatar);
            unfollowDialog.setTitleText("确定不再关注此话题?");
            unfollowDialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the tv_unfollow button sends the request. Other button clicks in the
                    // dialog do nothing here.
                    if (view.getId() == com.example.mp_business.R.id.tv_unfollow) {
                        topicApi.unfollow(headerData.getStid()).enqueue(new SimpleApiCall() {

                            @Override
                            public void onComplete(Object o) throws Exception {
                                onUnfollowSuccess((String) o);
                            }

                            public void onUnfollowSuccess(String o) throws Exception {
                                SearchOption searchOption = new SearchOption();
                                searchOption.setEnabled(false);
                                searchOption.setKeyword(headerData.getStid());
                                // The header is not changed directly. onReceiveFollowEvent
                                // receives this event, sets is_followed to 0 and rebinds the
                                // header.
                                EventBus.getDefault().post(searchOption);
                                ToastUtils.show(_mActivity, "取消关注成功");
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                super.onFailed(e);
                                ToastUtils.show(_mActivity, "取消关注失败");
                            }
                        });
                    }
                }
            });
            if (unfollowDialog != null) {
                unfollowDialog.showAtGravity(Gravity.BOTTOM);
            }
        } else {
            // No confirmation step on follow. On success, the posted event makes
            // onReceiveFollowEvent set is_followed to 1.
            topicApi.follow(headerData.getStid()).enqueue(new SimpleApiCall() {
                @Override
                public void onComplete(Object o) throws Exception {
                    onFollowSuccess((String) o);
                }

                public void onFollowSuccess(String o) throws Exception {
                    SearchOption searchOption = new SearchOption();
                    searchOption.setEnabled(true);
                    searchOption.setKeyword(headerData.getStid());
                    EventBus.getDefault().post(searchOption);
                    ToastUtils.show(_mActivity, "关注成功");
                }

                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    ToastUtils.show(_mActivity, "关注失败");
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    private boolean isLoggedIn() {
        // Returns false when there is no checker, which blocks onFollowClick.
        return loginChecker != null && loginChecker.checkPermission(_mActivity);
    }

    /**
     * 二级话题点击传递
     *
     * @param relation
     */

    @Override
    public void onRelationClick(TopicHeaderRelationBean relation) {
        // A related topic opens a new instance of this fragment for that stid, stacked on the
        // current page.
        TopicFragment fragment = new TopicFragment();
        Bundle args = new Bundle();
        args.putString("stid", relation.getStid());
        fragment.setArguments(args);
        start(fragment);
    }
}
