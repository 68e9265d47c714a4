/*
 * Fills a feed header strip with a scrolling marquee of users and the amount each one's video
 * earned, and routes header taps to topic, user, map, web and small-video pages. setMoneyData
 * turns the bound bean into two parallel lists, display texts and user suids, and gives them to
 * the UPMarqueeView. It collapses the header when no entry qualifies and wires the rank-list
 * button to a web view. onClick reads a FeedHeadBean from the tapped view's tag and, by its type,
 * calls one of the open methods. The methods that build fragments push them onto the host given
 * through setFragment.
 */
package com.yixia.videoeditor.home.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FeedHeadBean;
import com.yixia.bean.feed.base.HeaderLocationBean;
import com.yixia.bean.feed.discovery.DiscoveryMoneyBean;
import com.yixia.bean.feed.discovery.DiscoveryMoneyModeBean;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.mpfeed.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.MapTopicRouter;
import com.yixia.router.SmallVideoRouter;
import com.yixia.router.TopicFragmentRouter;
import com.yixia.router.WebRouterApi;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.UrlOpener;
import com.yixia.videoeditor.feedactions.TextWidthUtils;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.video.videoeditor.view.UPMarqueeView;

import java.util.ArrayList;
import java.util.List;

/**
 * FeedHeader - 赚钱
 */
public class FeedItemHeaderMoneyHolder extends BaseHolder implements View.OnClickListener {

    /**
     * The header's root view; collapse and expand change its height.
     */
    public ViewGroup holderLayout;
    /**
     * Host that openTopic, openMapTopic and openUserPage push new pages onto; while it is null
     * those methods build the page but never show it.
     */
    private BaseFragment fragment;

    public FeedItemHeaderMoneyHolder(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    public void bindData(Object T) {
        setMoneyData((DiscoveryMoneyBean) T);
    }

    public void setFragment(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    // region UI
    private UPMarqueeView marqueeView;
    private TextView lookPopView;

    @Override
    protected void initView() {
        holderLayout = (ViewGroup) findViewById(R.id.holder_layout);
        marqueeView = (UPMarqueeView) findViewById(R.id.deiscovery_banner_up);
        lookPopView = (TextView) findViewById(R.id.deiscovery_banner_lookpop);
    }

    // endregion

    public void setMoneyData(DiscoveryMoneyBean discoveryMoneyBean) {
        // stringList holds the marquee texts and stringIdList holds the suid of the same user at
        // the same index; both are passed together to setDatas.
        List<String> stringList = new ArrayList<>();
        List<String> stringIdList = new ArrayList<>();

        //数据补充
        if (discoveryMoneyBean != null && discoveryMoneyBean.list != null && discoveryMoneyBean.list.size() > 0) {
            for (int index = 0; index < discoveryMoneyBean.list.size(); index++) {
                DiscoveryMoneyModeBean discoveryMoneyModeBean = discoveryMoneyBean.list.get(index);
                // Entries without a user, or whose user has an empty nick, add nothing.
                if (discoveryMoneyModeBean.user != null && StringUtils.isNotEmpty(discoveryMoneyModeBean.user.getNick())) {
                    String nick = discoveryMoneyModeBean.user.getNick();
                    try {
                        // When TextWidthUtils reports a width above 5, the nick is cut to its
                        // first four characters plus "...". If the nick is shorter than four
                        // characters, substring throws and the catch leaves the nick whole.
                        if (TextWidthUtils.getWidth(nick) > 5) {
                            nick = nick.substring(0, 4) + "...";
                        }
                    } catch (Exception e) {
                    }


                    // The text is built from the possibly shortened nick and the entry's amount,
                    // so truncation affects only the name part.
                    String name = nick + "的视频分得" + discoveryMoneyModeBean.amount + "元";
                    // At this point nick and name are never empty, so the user's suid is the only
                    // real filter.
                    if (StringUtils.isNotEmpty(discoveryMoneyModeBean.user.getSuid())
                        && StringUtils.isNotEmpty(nick)
                        && StringUtils.isNotEmpty(name)) {
                        stringList.add(name);
                        stringIdList.add(discoveryMoneyModeBean.user.getSuid());
                    }
                }
            }
            // If the bean has entries but none qualify, the header collapses. A null or empty bean
            // skips this whole block, so the marquee and the height stay as they were.
            if (stringList.size() > 0) {
                marqueeView.setClickUserName(new UPMarqueeView.OnUserNameClickListener() {
                    @Override
                    public void onUserNameClick(String suid) {
                        // openUserPage calls equals on the suid, so blank ids are stopped here.
                        if (StringUtils.isNotEmpty(suid)) {
                            openUserPage(suid);
                        }
                    }
                });
                marqueeView.setDatas(stringList, stringIdList);
            } else {
                collapse();
            }
        }

        // The rank-list button is wired on every bind, even for a null or empty bean, and opens a
        // fixed page through the WebRouterApi service.
        lookPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    YxRouter router = new YxRouter();
                    router.createRouterService(getContext(), WebRouterApi.class).goWebView("http://h5.example/static/rankList/index.html");
                }
            }
        });
    }

    public void collapse() {
        if (holderLayout != null) {
            holderLayout.getLayoutParams().height = 1;
            holderLayout.requestLayout();
        }
    }

    public void expand() {
        if (holderLayout != null) {
            // 43 dp is converted to pixels for the screen density before it is set.
            holderLayout.getLayoutParams().height = ConvertToUtils.dp2Px(43);
            holderLayout.requestLayout();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view != null) {
            try {
                // Only a FeedHeadBean tag leads anywhere; a missing tag or any other tag makes the
                // tap do nothing here.
                if (view.getTag() != null && view.getTag() instanceof FeedHeadBean) {
                    FeedHeadBean headerBean = (FeedHeadBean) view.getTag();

                    // Each type gets its own if rather than an else chain. The type is compared
                    // with a FeedExtraKeys constant, and the id it needs is checked for emptiness
                    // before opening.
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
                        // openMapTopic also requires non-empty location text before it builds the
                        // page.
                        openMapTopic(headerBean.location);
                    }

                    //应用内跳转
                    if (StringUtils.isNotEmpty(headerBean.type)
                        && headerBean.type.equals(FeedExtraKeys.innerUrlKey)
                        && headerBean != null && headerBean.url_info != null
                        && StringUtils.isNotEmpty(headerBean.url_info.getUrl())
                        ) {
                        openUrl(headerBean.url_info.getUrl(), false);
                    }

                    //应用外跳转
                    if (StringUtils.isNotEmpty(headerBean.type)
                        && headerBean.type.equals(FeedExtraKeys.outerUrlKey)
                        && headerBean != null && headerBean.url_info != null
                        && StringUtils.isNotEmpty(headerBean.url_info.getUrl())
                        ) {
                        // outerUrlKey differs from innerUrlKey only in passing true, which selects
                        // UrlOpener's outer opener.
                        openUrl(headerBean.url_info.getUrl(), true);
                    }

                    //Feed小视频跳转
                    if (StringUtils.isNotEmpty(headerBean.type)
                        && headerBean.type.equals(FeedExtraKeys.mediaInfoKey)
                        && headerBean.media_info != null
                        && StringUtils.isNotEmpty(headerBean.media_info.getSmid())
                        ) {
                        // The whole media_info bean is handed to the small-video screen, not just
                        // its smid.
                        openSmallVideo(headerBean.media_info);
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while routing is logged under "feeddev" and swallowed, so a
                // failed tap leaves the view unchanged.
                Log.e("feeddev", "----> e = " + e.toString());
            }
        }
    }

    //打开小视频
    public void openSmallVideo(FeedBean smallFeedBean) {
        YxRouter router = new YxRouter();

        // Goes straight to the small-video detail screen through the router, then reports a button
        // click to DeliverStatistics.
        router.createRouterService(getContext(), SmallVideoRouter.class).gotoDisSmallVideoDetailActivity(smallFeedBean);
        DeliverStatistics.getInstance().clickButton(21, "20");
    }

    //打开MapTopic
    public void openMapTopic(HeaderLocationBean headerLocationBean) {
        if (getContext() != null && headerLocationBean != null && StringUtils.isNotEmpty(headerLocationBean.getText())) {
            YxRouter router = new YxRouter();
            // This local variable hides the host field, which is why the field is reached through
            // this.fragment below.
            Fragment fragment = router.createRouterService(getContext(), MapTopicRouter.class).getMapTopic().getV4Fragment();

            Bundle mBundle = new Bundle();
            mBundle.putString("title", headerLocationBean.getText());
            // Longitude and latitude are stored as strings, made by concatenating the values with
            // an empty string.
            mBundle.putString("lng", headerLocationBean.getLng() + "");
            mBundle.putString("lat", headerLocationBean.getLat() + "");

            fragment.setArguments(mBundle);

            if (this.fragment != null) {
                // The map page is cast to FragmentHolder to be started on the host.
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
            // The stid is added to the bundle the router call already carries, so any keys it
            // holds are kept.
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
            // Compares the suid with the signed-in user's. One's own page opens with showBack set
            // to true; anyone else's page gets the suid as its argument.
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

            // The page is started only when a host fragment has been set.
            if (feedsFragment != null && fragment != null) {
                fragment.start((BaseFragment) feedsFragment);
            }
        }
    }
    // endregion

    // region Web跳转
    public void openUrl(String url, boolean openOuterUrl) {
        // Without a context nothing opens; the flag chooses between UrlOpener's outer and inner
        // openers.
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
