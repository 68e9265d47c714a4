/*
 * Shows a horizontal strip of recommended header items and routes item taps to topic, user, map,
 * web and small-video pages. initView builds the RecyclerView with a horizontal layout manager and
 * a FeedHeaderAdapter wrapped in a WrapperAdapter, and registers the holder as that adapter's
 * click listener. bindFeeds gives the bound list to the wrapper and keeps its load-more footer
 * switched off. onClick reads a FeedHeadBean from the tapped view's tag, dispatches on its type,
 * and pushes any fragment page onto the host set through setFragment.
 */
package com.yixia.videoeditor.home.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FeedHeadBean;
import com.yixia.bean.feed.base.FeedHeadBeanMode;
import com.yixia.bean.feed.base.HeaderLocationBean;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.mpfeed.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.MapTopicRouter;
import com.yixia.router.SmallVideoRouter;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.UrlOpener;
import com.yixia.videoeditor.home.adapter.FeedHeaderAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * FeedHeader - 视频推荐
 */
public class FeedItemHeaderRecommendHolder extends BaseHolder implements View.OnClickListener {

    /**
     * The header's root view; collapse sets it to 1 px and expand to 100 dp.
     */
    public ViewGroup holderLayout;
    // 页面大小
    private int pageSize = 20;
    /**
     * Host used by openTopic, openMapTopic and openUserPage to start new pages; while it is null
     * those pages are built but not shown.
     */
    private BaseFragment fragment;

    public FeedItemHeaderRecommendHolder(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    public FeedItemHeaderRecommendHolder(View itemView) {
        // Uses the given view as the parent and always inflates the recommend header layout.
        super((ViewGroup) itemView, R.layout.layout_feed_header_recommend);
    }

    @Override
    public void bindData(Object T) {
        bindFeeds((FeedHeadBeanMode) T);
    }

    public void setFragment(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    // region UI
    private RecyclerView recyclerView;
    private WrapperAdapter adapter;

    @Override
    protected void initView() {
        holderLayout = (ViewGroup) findViewById(R.id.holder_layout);
        recyclerView = (RecyclerView) findViewById(R.id.feed_header_main_recommend);

        // 设置LayoutManager (0: 水平方向)
        if (getContext() != null) {
            // The layout manager and adapter are created only when a context is available.
            BaseLinearLayoutManager baseLayoutManager = new BaseLinearLayoutManager(getContext(),
                    0, false);
            recyclerView.setLayoutManager(baseLayoutManager);

            // 设置 Adapter
            FeedHeaderAdapter recyclerAdapter = new FeedHeaderAdapter(getContext());
            // The holder itself is the adapter's click listener, which is how item taps reach
            // onClick below.
            recyclerAdapter.setClickListener(this);
            adapter = new WrapperAdapter(recyclerAdapter);
            // Loading and end footers are registered, then ended and hidden at once, and the
            // load-more callback is empty, so the strip never pages.
            adapter.needLoadMore(
                    R.layout.mpuilibs_hro_loading_view_layout,
                    R.layout.mpuilibs_hro_loadend_view_layout);
            // 关闭加载更多
            adapter.loadMoreEnd(false);
            adapter.setShowLoadMore(false);
            adapter.setOnLoadMoreCall(new WrapperAdapter.OnLoadMoreCall() {
                //加载更多回调
                @Override
                public void loadMoreCall() {
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    // endregion

    /**
     * Feed - 绑定
     */
    public void bindFeeds(FeedHeadBeanMode dataList) {
        // dataList must not be null. When it has no items, nothing is updated and the strip keeps
        // its previous items.
        if (dataList.feedHeadBeans != null && dataList.feedHeadBeans.size() > 0) {
            if (dataList.feedHeadBeans != null && dataList.feedHeadBeans.size() > 0) {
                adapter.notifyChangeCompat(dataList.feedHeadBeans);
                // Load-more is ended and hidden again after each update so the footer stays off.
                adapter.loadMoreEnd(false);
                adapter.setShowLoadMore(false);
            }
        }
    }

    private List<FeedHeadBean> items = new ArrayList<>();

    public void collapse() {
        if (holderLayout != null) {
            holderLayout.getLayoutParams().height = 1;
            holderLayout.requestLayout();
        }
    }

    public void expand() {
        if (holderLayout != null) {
            // 100 dp is converted to pixels before being set as the height.
            holderLayout.getLayoutParams().height = ConvertToUtils.dp2Px(100);
            holderLayout.requestLayout();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view != null) {
            try {
                // Only views tagged with a FeedHeadBean are routed; any other tap ends here.
                if (view.getTag() != null && view.getTag() instanceof FeedHeadBean) {
                    FeedHeadBean headerBean = (FeedHeadBean) view.getTag();

                    // Types are tested in separate ifs against FeedExtraKeys constants, and each
                    // branch also needs a non-empty id before it opens a page.
                    if (StringUtils.isNotEmpty(headerBean.type)
                            && headerBean.type.equals(FeedExtraKeys.hotTopicKey)
                            && headerBean != null && headerBean.hot_topic != null
                            && StringUtils.isNotEmpty(headerBean.hot_topic.getStid())
                            ) {
                        openTopic(headerBean.hot_topic.getStid());
                    }

                    if (StringUtils.isNotEmpty(headerBean.type)
                            && headerBean.type.equals(FeedExtraKeys.topicKey)
                            && headerBean != null && headerBean.topic != null
                            && StringUtils.isNotEmpty(headerBean.topic.getStid())
                            ) {
                        openTopic(headerBean.topic.getStid());
                    }

                    if (StringUtils.isNotEmpty(headerBean.type)
                            && headerBean.type.equals(FeedExtraKeys.hotUserKey)
                            && headerBean != null && headerBean.hot_user != null
                            && StringUtils.isNotEmpty(headerBean.hot_user.getSuid())
                            ) {
                        openUserPage(headerBean.hot_user.getSuid());
                    }

                    if (StringUtils.isNotEmpty(headerBean.type)
                            && headerBean.type.equals(FeedExtraKeys.userKey)
                            && headerBean != null && headerBean.user != null
                            && StringUtils.isNotEmpty(headerBean.user.getSuid())
                            ) {
                        openUserPage(headerBean.user.getSuid());
                    }

                    //跳转Location
                    if (StringUtils.isNotEmpty(headerBean.type)
                            && headerBean.type.equals(FeedExtraKeys.locationKey)
                            && headerBean != null && headerBean.location != null
                            ) {
                        // The location bean is passed whole; openMapTopic itself checks its text.
                        openMapTopic(headerBean.location);
                    }

                    //应用内跳转
                    if (StringUtils.isNotEmpty(headerBean.type)
                            && headerBean.type.equals(FeedExtraKeys.innerUrlKey)
                            && headerBean != null && headerBean.url_info != null
                            && StringUtils.isNotEmpty(headerBean.url_info.getUrl())
                            ) {
                        // innerUrlKey passes false so the url opens in-app; outerUrlKey below
                        // passes true.
                        openUrl(headerBean.url_info.getUrl(), false);
                    }

                    //应用外跳转
                    if (StringUtils.isNotEmpty(headerBean.type)
                            && headerBean.type.equals(FeedExtraKeys.outerUrlKey)
                            && headerBean != null && headerBean.url_info != null
                            && StringUtils.isNotEmpty(headerBean.url_info.getUrl())
                            ) {
                        openUrl(headerBean.url_info.getUrl(), true);
                    }

                    //Feed小视频跳转
                    if (StringUtils.isNotEmpty(headerBean.type)
                            && headerBean.type.equals(FeedExtraKeys.mediaInfoKey)
                            && headerBean.media_info != null
                            && StringUtils.isNotEmpty(headerBean.media_info.getSmid())
                            ) {
                        // The media_info bean goes to the small-video screen as a whole.
                        openSmallVideo(headerBean.media_info);
                    }
                }
            } catch (Exception e) {
                // Exceptions from any routing step are logged under "feeddev" and swallowed.
                Log.e("feeddev", "----> e = " + e.toString());
            }
        }
    }

    //打开小视频
    public void openSmallVideo(FeedBean smallFeedBean) {
        YxRouter router = new YxRouter();

        // Routes to the small-video detail screen and then reports a button click to
        // DeliverStatistics.
        router.createRouterService(getContext(), SmallVideoRouter.class).gotoDisSmallVideoDetailActivity(smallFeedBean);
        DeliverStatistics.getInstance().clickButton(21, "20");
    }

    //打开MapTopic
    public void openMapTopic(HeaderLocationBean headerLocationBean) {
        if (getContext() != null && headerLocationBean != null && StringUtils.isNotEmpty(headerLocationBean.getText())) {
            YxRouter router = new YxRouter();
            // This local variable hides the host field, so the host is reached through
            // this.fragment below.
            Fragment fragment = router.createRouterService(getContext(), MapTopicRouter.class).getMapTopic().getV4Fragment();

            Bundle mBundle = new Bundle();
            mBundle.putString("title", headerLocationBean.getText());
            // Coordinates go into the bundle as strings made by concatenating with an empty
            // string.
            mBundle.putString("lng", headerLocationBean.getLng() + "");
            mBundle.putString("lat", headerLocationBean.getLat() + "");

            fragment.setArguments(mBundle);

            if (this.fragment != null) {
                this.fragment.start((FragmentHolder) fragment);
            }
        }

    }

    // region openTopic
    public void openTopic(String stid) {
        YxRouter router = new YxRouter();
        if (getContext() != null) {
            RouterCall feedsCall = router.createRouterService(getContext(), TopicFragmentRouter.class).startTopicFragment();
            Fragment feedsFragment = feedsCall.getV4Fragment();
            // The stid joins the bundle that the router call already carries instead of replacing
            // it.
            Bundle mBundle = feedsCall.getBundleData();
            mBundle.putString("stid", stid);
            feedsFragment.setArguments(mBundle);

            if (this.fragment != null) {
                this.fragment.start((FragmentHolder) feedsFragment);
            }
        }
    }
    // endregion

    // region openUserPage
    public void openUserPage(String suid) {
        YxRouter router = new YxRouter();
        if (getContext() != null) {
            FragmentMypageRouter fragmentMypageRouter = router.createRouterService(getContext(), FragmentMypageRouter.class);
            BaseFragment feedsFragment = null;
            // The suid must not be null because equals is called on it; the callers check for
            // emptiness first. A match with the signed-in user opens one's own page with a back
            // button; otherwise the other user's page gets the suid.
            if (suid.equals(UserManager.getInstance().getSuid())) {
                Logger.e("feeddev", "--------->进入自己的个人页面");
                RouterCall feedsCall = fragmentMypageRouter.startMyFragment();
                feedsFragment = (BaseFragment) feedsCall.getV4Fragment();
                Bundle bundleUser = new Bundle();
                bundleUser.putBoolean("showBack", true);
                feedsFragment.setArguments(bundleUser);
            } else {
                RouterCall feedsCall = fragmentMypageRouter.startMypage();
                feedsFragment = (BaseFragment) feedsCall.getV4Fragment();
                Bundle bundleUser = new Bundle();
                bundleUser.putString("suid", suid);
                feedsFragment.setArguments(bundleUser);
                Logger.e("feeddev", "--------->进入其他人的个人页面");
            }

            // Nothing is shown until a host fragment has been set.
            if (feedsFragment != null && fragment != null) {
                fragment.start((BaseFragment) feedsFragment);
            }
        }
    }
    // endregion

    // region Web跳转
    public void openUrl(String url, boolean openOuterUrl) {
        // Without a context this is a no-op; the flag selects UrlOpener's outer or inner opener.
        if (getContext() != null) {
            if (openOuterUrl) {
                UrlOpener.openOuterUrl(getContext(), url);
            } else {
                UrlOpener.openInnerUrl(getContext(), url);
            }
        }
    }
    // endregion
}
