/*
 * Shows a single post, identified by the "smid" argument, inside the shared feed list of
 * BaseFeedFragment. onViewReady builds the loading overlay and an inline error panel, creates its
 * own API client, reads the arguments and calls refreshData, which clears the list and goes
 * through loadDetail. loadDetail cancels any request still pending before starting a new one, so
 * only the latest response reaches the list; the overlay's Retry and loadMore both re-enter it.
 * While the view exists the fragment is registered with ListenerRegistry, whose onEvent closes the
 * page when the shown post is removed, and with EventBus, whose events update the cached post and
 * its visible row in place; both are undone in onDestroyView.
 */
package com.yixia.miaopai.mypage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.ConfigHelper;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.DataSynEvent;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FollowComment;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.mpfeed.R;
import com.yixia.utils.ListenerRegistry;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.holder.FeedItemBaseHolder;
import com.yixia.videoeditor.home.holder.FeedItemMoreHolder;
import com.yixia.videoeditor.home.holder.FeedItemPicHolder;
import com.yixia.videoeditor.home.holder.FeedItemPlayHolder;
import com.yixia.videoeditor.home.ui.BaseFeedFragment;
import com.yixia.widget.load.LoadingOverlay;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedDetailFragment extends BaseFeedFragment implements ListenerRegistry.Listener {

    /**
     * Created in onViewReady, so loadDetail can only run after the view is ready.
     */
    private ApiClient netClient2;
    private FeedApi feedService2;
    /**
     * Id of the post to request, read from the "smid" argument; onEvent also compares removal
     * events against it.
     */
    private String smid;
    /**
     * Request still in flight, kept so loadDetail can cancel it before issuing another.
     */
    private ApiCall2<FeedBean> detailRequest;
    /**
     * Taken from the "position" argument; Bundle.getInt yields 0 when that argument is absent.
     */
    private int position;
    private ImageView backButton;
    private TextView titleText;
    private LoadingOverlay loadingView;
    /**
     * Inline message panel, made visible only for an ApiException that carries a non-empty
     * message; every other outcome hides it.
     */
    private LinearLayout errorLayout;
    private TextView errorText;

    @Override
    public void onViewReady(View root, @Nullable Bundle savedInstanceState) {
        SimpleApiCall.setDefaultContentType(DeliverConstants.ContentType.user);
        backButton = root.findViewById(R.id.mp_feed_discovery_back);
        ViewGroup rootView = root.findViewById(R.id.feed_root_view);
        // In the school configuration the base class's follow text is enabled before any item is
        // bound.
        if (ConfigHelper.getBoolean("isSchool", false)) {
            showFollowText = true;
        }
        loadingView = new LoadingOverlay(getActivity(), rootView);
        // The overlay starts hidden; the onStart callback of each detail request is what shows it.
        loadingView.hideLoading();
        // Retry from the failed or network-error state requests the same post again.
        loadingView.setRetryListener(new LoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });
        if (getContext() != null) {
            // Inflated without attaching, then added to the root explicitly and hidden until an
            // API error message needs it.
            errorLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.feed_media_loaderror_layout, rootView, false);
            if (errorLayout != null) {
                errorText = errorLayout.findViewById(R.id.mp_feed_detail_msg);
            }
        }
        rootView.addView(errorLayout);
        errorLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        netClient2 = ApiFactory.createClient();
        feedService2 = netClient2.create(FeedApi.class);

        titleText = root.findViewById(R.id.titleText);
        titleText.setText("帖子详情");
        if (getArguments() != null) {
            smid = getArguments().getString("smid");
            position = getArguments().getInt("position");
        }
        // Without a post id there is nothing to request, so the page is popped.
        if (StringUtils.isEmpty(smid)) {
            pop();
        }
        // Hands the passed position to the base class, 0 when none was given.
        itemPosition = position;
        refreshData();

        ListenerRegistry.getInstance().addListener(this);
        // Pull-to-refresh is disabled; the page reloads only through Retry or loadMore.
        ptrLayout.setPtrEnable(false);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    public void refreshData() {
        // Clearing first matters because handleDetail prepends the post: after a reload the list
        // holds just this one item instead of stacking copies.
        if (itemList != null) {
            itemList.clear();
        }
        loadDetail();
    }

    @Override
    public void loadMore() {
        // A detail page has no further pages; loadMore just requests the same post, and
        // handleDetail switches load-more off after every response.
        loadDetail();
    }

    @Override
    public int titleBarId() {
        return R.layout.mpfeed_include_title;
    }

    @Override
    public void onScrollOffset(int offset, int distance) {

    }

    /**
     * 加载帖子详情
     */
    public void loadDetail() {
        // Cancelling the pending call keeps a late response from an earlier request from being
        // added to the list as well.
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        detailRequest = feedService2.getFeed(smid);
        detailRequest.enqueue(new SimpleApiCall<FeedBean>() {
            @Override
            public void onComplete(FeedBean data) throws Exception {
                handleDetail(data);
            }

            @Override
            public void onStart() {
                // Each attempt shows the spinner and hides any earlier error message, so only the
                // newest outcome is displayed.
                super.onStart();
                if (loadingView != null) {
                    loadingView.showLoading();
                }
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.GONE);
                }
            }

            // Wraps the post in a one-element list and prepends it; whichever branch runs,
            // load-more is switched off and the pull-to-refresh state is ended.
            public void handleDetail(FeedBean mediaBean) throws Exception {
                if (mediaBean != null) {
                    List<FeedBean> list = new ArrayList<>();
                    list.add(mediaBean);
                    prependItems(list);
                    refreshAdapter();
                    wrapperAdapter.setShowLoadMore(false);
                    wrapperAdapter.loadMoreEnd(false);
                    if (loadingView != null) {
                        loadingView.hideLoading();
                    }
                } else {
                    // A null body leaves the list unchanged, stops load-more and shows the
                    // load-failed state, which offers Retry.
                    wrapperAdapter.setShowLoadMore(false);
                    wrapperAdapter.loadMoreEnd(false);
                    if (loadingView != null) {
                        loadingView.showLoadFailed();
                    }
                }
                // The inline panel is for API messages only, so a completed response always hides
                // it.
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.GONE);
                }
                ptrLayout.loadEnd();
            }

            @Override
            public void onFailed(Throwable e) {
                // Three outcomes: no network shows the overlay's network-error state; an
                // ApiException with a non-empty message hides the overlay and puts that message in
                // the inline panel; anything else, including an ApiException with an empty
                // message, shows the generic failed state with Retry.
                if (e instanceof NetWorkInvalidException) {
                    loadingView.showNetworkError();
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                    }
                } else if (e != null && e instanceof ApiException && StringUtils.isNotEmpty(((ApiException) e).getMsg())) {
                    loadingView.hideLoading();
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText(((ApiException) e).getMsg());
                    }
                } else {
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                    }
                    loadingView.showLoadFailed();
                }
                // Ends the pull-to-refresh loading state whichever failure branch ran.
                ptrLayout.loadEnd();
            }
        });
    }

    @Override
    public void onEvent(int position, String smid, boolean toDelete) {
        // Any removal event naming the displayed post id closes the page; position and toDelete
        // are not consulted.
        if (this.smid.equals(smid)) {
            pop();
        }
    }

    /**
     * Delivered on the main thread so views can be changed directly; the handler branches on the
     * runtime type of the posted object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object obj) {
        if (obj instanceof DataSynEvent) {
            onDataSyncEvent((DataSynEvent) obj);
        } else if (obj instanceof FollowComment) {
            FollowComment followComment = (FollowComment) obj;
            // Walks every item; for each FeedBean whose smid matches, the friend comment is added
            // or removed on the cached bean and the adapter refreshed.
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
                            // findViewByPosition returns null for rows not currently laid out;
                            // only a row on screen has its holder redrawn here, others show the
                            // change when next bound.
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
        } else if (obj instanceof RelationEventBean && ConfigHelper.getBoolean("isSchool", false) && obj != null && recyclerView != null && itemList != null) {// 校园版用户关系绑定
            // School configuration only: every post by the user whose suid matches gets relation 1
            // when followed or 0 otherwise, and its on-screen holder, if one of the three
            // follow-capable types, has its follow state updated.
            RelationEventBean relationEventBean = (RelationEventBean) obj;
            for (int i = 0; i < itemList.size(); i++) {
                FeedBean feed = (FeedBean) itemList.get(i);
                if (feed != null && feed.getUser() != null && relationEventBean.getSuid().equals(feed.getUser().getSuid())) {
                    feed.getUser().setRelation(relationEventBean.isFollowed() ? 1 : 0);
                    View view = recyclerView.getLayoutManager().findViewByPosition(i);
                    if (view != null) {
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                        if (holder instanceof FeedItemPlayHolder) {
                            ((FeedItemPlayHolder) holder).setFollowed(relationEventBean.isFollowed());
                        } else if (holder instanceof FeedItemPicHolder) {
                            ((FeedItemPicHolder) holder).setFollowed(relationEventBean.isFollowed());
                        } else if (holder instanceof FeedItemMoreHolder) {
                            ((FeedItemMoreHolder) holder).setFollowed(relationEventBean.isFollowed());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registrations made in onViewReady are removed here, so no events reach the fragment once
        // its view is gone.
        EventBus.getDefault().unregister(this);
        ListenerRegistry.getInstance().removeListener(this);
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

}
