/*
 * Shows another user's profile page for the "suid" passed in the arguments. It loads the profile
 * through UserRelationApi into the title, description, follower line and header, and loads
 * recommended users into a panel that is folded open or shut by animating its height. Two child
 * fragments share content_frame: a grid fragment and a single-column tab fragment. Each is tagged
 * with its button id, so the current one can be hidden before the other is shown. Pull-to-refresh
 * reloads the profile, the recommendations and the current tab, and EventBus events update follow
 * and block state until onDestroyView unregisters.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.widget.HeaderScrollHelper;
import com.yixia.ad.AdManager;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.BaseResultBean;
import com.yixia.bean.feed.base.BlackEventBean;
import com.yixia.bean.feed.base.RelationEventBean;
import com.yixia.bean.feed.base.WeiboAndPhoneBindEvent;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.permission.DiscoveryRouter;
import com.yixia.bridge.tab.TabManager;
import com.yixia.bridge.tab.ViewClickListener;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.miaopai.mypage.UserFeedFragment;
import com.yixia.mpuser.R;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.bean.RecommendFriendBean;
import com.yixia.video.videoeditor.bean.RecommendUserBean;
import com.yixia.video.videoeditor.recommend.click.RecommendActionListener;
import com.yixia.video.videoeditor.ui.BaseTitleBarFragment;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.ptr.SimplePtrLoadCallBack;
import com.yixia.video.videoeditor.view.RecommendFriendView;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.videoeditor.user.menu.UserMenuHelper;
import com.yixia.videoeditor.user.mine.text.LinkTextHelper;
import com.yixia.utils.ClickThrottleUtils;
import com.yixia.utils.RelationHelper;
import com.yixia.widget.MyHeaderViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the listener for its own title and tab buttons, for login changes (only logged), for
 * tab content clicks that pick the scroll target, and for actions in the recommend panel.
 */
public class OtherUserFragment extends BaseTitleBarFragment implements View.OnClickListener, UserManager.LoginListener, ViewClickListener, RecommendActionListener {

    /**
     * Always an OtherUserHeader here, because isCompactMode returns false; the recommend-panel
     * code only runs for that header type.
     */
    private UserHeader headerView;

    private ImageView gridButton;
    private ImageView singleButton;
    private MyHeaderViewPager scrollableLayout;

    /**
     * Created on the first grid click and then reused; later grid clicks only show it again.
     */
    private UserVideosFragment gridFragment;
    /**
     * A UserFeedFragment reached through the TabManager interface; its fragment host is cast to
     * Fragment and added once as the single-column tab.
     */
    private TabManager tabProvider = new UserFeedFragment();
    /**
     * Holds the R.id of the selected tab button, which is also the tag its fragment was added
     * under; it is 0 until the first click, so the first hide finds no fragment.
     */
    public int currentTabId;
    private POUser user;
    private TextView titleTextView;
    private TextView descView;
    private TextView followerView;
    public RecommendFriendView recommendFriendView;
    private TextView titleLeftView;
    private ImageView moreButton;
    private UserRelationApi userService;
    private ApiClient apiClient;
    /**
     * Starts empty and is replaced by each non-empty recommendation response; whether it was empty
     * decides if the panel opens on its own.
     */
    private List<RecommendUserBean> recommendUsers = new ArrayList<>();
    // Holds recommendUsers as its list, so the view can be redrawn after local removals.
    private RecommendFriendBean recommendBean;
    /**
     * Read from the "suid" argument before any request is made; it stays null when the fragment
     * has no arguments.
     */
    private String userSuid;
    /**
     * Kept so that a reload can cancel the pending request of the same kind before starting a new
     * one.
     */
    private ApiCall2<POUser> userRequest;
    private ApiCall2<RecommendFriendBean> recommendRequest;
    private ApiCall2<BaseResultBean> removeRequest;
    private MpPtrFrameLayout pullRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_otherpage_main_layout;
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.mpuser_include_title;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            userSuid = getArguments().getString("suid");
        }
        initViews(view);
        if (UserManager.getInstance().getUser() != null) {
            Logger.e("user info " + UserManager.getInstance().getUser().toString());
        }
    }

    /**
     * Order matters here: the API service is created before the first loads, and click listeners
     * are set before performClick, so the grid tab is the one shown first.
     */
    private void initViews(View rootView) {

        titleTextView = (TextView) rootView.findViewById(R.id.titleText);
        followerView = (TextView) rootView.findViewById(R.id.tv_follower);
        moreButton = (ImageView) rootView.findViewById(R.id.titleRight);
        titleLeftView = (TextView) rootView.findViewById(R.id.titleLeft);
        descView = (TextView) rootView.findViewById(R.id.tv_desc);
        recommendFriendView = (RecommendFriendView) rootView.findViewById(R.id.recommend_friend_view);
        if (recommendFriendView != null) {
            recommendFriendView.setRecommendListener(this);
            recommendFriendView.setSource(8);
        }
        titleLeftView.setVisibility(View.VISIBLE);
        titleLeftView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mpuilibs_icon_back, 0, 0, 0);
        moreButton.setImageResource(R.drawable.feed_more_n);
        moreButton.setOnClickListener(this);
        titleLeftView.setOnClickListener(this);
        EventBus.getDefault().register(this);
        pullRefreshLayout = (MpPtrFrameLayout) rootView.findViewById(R.id.mpptr_layout);
        if (pullRefreshLayout != null) {
            //水平滑动不可下拉刷新
            pullRefreshLayout.disableWhenHorizontalMove(true);
            // A refresh reloads recommendations, the profile and the current tab;
            // refreshCurrentTab ends the refresh at once for the single-column tab.
            pullRefreshLayout.setPtrLoadCallBack(new SimplePtrLoadCallBack() {

                @Override
                public void load() {
                    loadRecommendFriends();
                    loadUser(userSuid);
                    refreshCurrentTab();
                    super.load();
                }

                @Override
                public void loadBefore() {
                    super.loadBefore();

                }

                @Override
                public void loadAfter() {
                    super.loadAfter();
                }

            });
        }

        if (isCompactMode()) {
            headerView = new SelfUserHeader(getActivity(), rootView, true, userSuid);
        } else {
            headerView = new OtherUserHeader(getActivity(), rootView, userSuid);
        }
        headerView.setHost(this);
        gridButton = (ImageView) rootView.findViewById(R.id.img_grid);
        singleButton = (ImageView) rootView.findViewById(R.id.img_single);
        // userService must exist before loadUser and loadRecommendFriends run a few lines below.
        apiClient = ApiFactory.createClient();
        userService = apiClient.create(UserRelationApi.class);
        loadUser(userSuid);
        loadRecommendFriends();
        gridButton.setOnClickListener(this);
        singleButton.setOnClickListener(this);
        // Runs onClick with img_grid, which adds the grid fragment under the grid button's id and
        // marks that button selected.
        gridButton.performClick();
        scrollableLayout = findView(rootView, R.id.scrollableLayout);
        scrollableLayout.setOnScrollListener(new MyHeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Pull-to-refresh is allowed only while the header is at the top, so a downward
                // scroll of the list doesn't start a refresh.
                pullRefreshLayout.setEnabled(scrollableLayout.isHeadTop());
            }
        });
    }


    /**
     * Cancels any earlier profile request and fetches the profile again. On success it fills the
     * title with the nick, shows the description only when it is not empty, binds the followers
     * and the header, and when the isad flag equals 1 loads and shows a reward video through
     * AdManager.
     */
    private void loadUser(String userSuid) {
        if (userRequest != null) {
            userRequest.cancel();
        }
        userRequest = userService.getUserInfo(userSuid, 1, 1);
        userRequest.enqueue(new SimpleApiCall<POUser>() {
            @Override
            public void onComplete(POUser pUser) throws Exception {
                user = pUser;
                titleTextView.setText(user.getNick());
                if (StringUtils.isNotEmpty(pUser.getDesc())) {
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(pUser.getDesc());
                } else {
                    descView.setVisibility(View.GONE);
                }
                bindFollowers(pUser);
                headerView.bindUser(user);
                if(user.getIsad() == 1){
                    AdManager.getInstance().loadRewardVideo();
                    AdManager.getInstance().showRewardVideo(getActivity(),null);
                }

            }

            @Override
            public void onFailed(Throwable e) {
                e.printStackTrace();
                super.onFailed(e);
                if (e instanceof ApiException) {

                }
            }
        });
    }


    /**
     * Shows the follower line only when the profile has a non-empty myfollow list. The markup from
     * buildFollowerText becomes clickable spans, and each tap opens a new OtherUserFragment for
     * the suid in the link; LinkMovementMethod is what lets the spans receive taps.
     */
    private void bindFollowers(POUser user) {
        if (user.getMyfollow() != null && CollectionUtils.isNotEmpty(user.getMyfollow().getList())) {
            followerView.setVisibility(View.VISIBLE);
            String text = buildFollowerText(user.getMyfollow().getList(), user.getMyfollow().getTotal());
            SpannableStringBuilder stringBuilder = LinkTextHelper.buildLinkText(new LinkTextHelper.LinkClickListener() {
                @Override
                public void onLinkClick(String url) {
                    String suid = parseSuid(url);
                    if (StringUtils.isNotEmpty(suid)) {
                        OtherUserFragment otherFragment = new OtherUserFragment();
                        Bundle args = new Bundle();
                        args.putString("suid", suid);
                        otherFragment.setArguments(args);
                        start(otherFragment);
                    }
                }
            }, text);
            followerView.setText(stringBuilder);
            followerView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            followerView.setVisibility(View.GONE);
        }
    }

    private String buildFollowerText(List<POUser> followers, int totalNum) {
        StringBuilder sb = new StringBuilder();
        sb.append("粉丝: ");
        List<POUser> users = CollectionUtils.getDataOfSize(followers, 3);
        for (int i = 0; i < users.size(); i++) {
            POUser twoUser = users.get(i);
            if (i == 0) {
                sb.append(String.format("<a href='mp://user/?suid=%s'> %s </a>", twoUser.getSuid(), twoUser.getNick()));
            } else {
                sb.append(String.format("、<a href='mp://user/?suid=%s'> %s </a>", twoUser.getSuid(), twoUser.getNick()));
            }

        }
        if (totalNum > 0) {
            sb.append(" 和其他" + totalNum + "位");
        }
        return sb.toString();
    }

    public String parseSuid(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return null;
        } else {
            return uri.getQueryParameter("suid");
        }
    }

    /**
     * Cancels any pending recommendation request and asks for recommended users for userSuid, with
     * the fixed arguments shown.
     */
    private void loadRecommendFriends() {
        if (recommendRequest != null) {
            recommendRequest.cancel();
        }
        recommendRequest = userService.getRecommendUsers("area_0010", 1, 24, userSuid);
        recommendRequest.enqueue(new ApiCallback<RecommendFriendBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onComplete(RecommendFriendBean recommendFriendBean) throws Exception {
                // Only a non-empty response is applied; a null or empty one leaves the earlier
                // list and panel as they were.
                if (recommendFriendBean != null && recommendFriendBean.list != null && recommendFriendBean.list.size() > 0) {
                    // Copies the response's impressionId onto every item, so each row carries it
                    // on its own.
                    if (StringUtils.isNotEmpty(recommendFriendBean.impressionId)) {
                        for (int i = 0; i < recommendFriendBean.list.size(); i++) {
                            recommendFriendBean.list.get(i).impressionId = recommendFriendBean.impressionId;
                        }
                    }
                    // Works as a flag: it is 1 only when no recommendations were held before this
                    // response, so the panel opens on its own only on the first non-empty load and
                    // not on later refreshes.
                    int recommendSize = 0;
                    if (recommendUsers == null || (recommendUsers != null && recommendUsers.size()==0)) {
                        recommendSize = 1;
                    }
                    recommendFriendBean.type = RecommendFriendBean.OTHER_DATA_TYPE;
                    // recommendUsers and recommendBean now share one list, so items that
                    // onDislikeClick removes also vanish when recommendBean is passed to setData
                    // again.
                    recommendUsers = recommendFriendBean.list;
                    recommendBean = recommendFriendBean;
                    recommendFriendView.setData(recommendFriendBean);
                    if(recommendUsers.size() > 0 && recommendSize ==1 && headerView instanceof OtherUserHeader){
                        recommendFriendView.setVisibility(View.VISIBLE);
                        OtherUserHeader userHeader = (OtherUserHeader)headerView;
                        // Both branches open the panel; only the button drawable differs. Relation
                        // 1 or 3 picks the plain button, and any other relation, or a profile not
                        // yet loaded, picks the arrow.
                        if (user == null || (user.getRelation() != 1 && user.getRelation() != 3)){
                            showRecommendBottomArrow(userHeader.recommendButton);
                        }else{
                            showRecommendButton(userHeader.recommendButton);
                        }
                    }

                }
            }

            @Override
            public void onFailed(Throwable e) {
                // On failure the panel stays visible only if earlier data is still held.
                if (recommendUsers != null && recommendUsers.size() > 0) {
                    recommendFriendView.setVisibility(View.VISIBLE);
                } else {
                    recommendFriendView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * 刷新当前的Tab状态
     */
    private void refreshCurrentTab() {
        // The grid tab reloads its videos with the refresh layout passed in. The single-column tab
        // reselects the user's feed, and the refresh is ended right away.
        if (currentTabId == R.id.img_grid) {
            //刷新当前的Grid
            if (gridFragment != null) {
                gridFragment.loadVideos(pullRefreshLayout != null ? pullRefreshLayout : null, true, userSuid);
            }
        } else if (currentTabId == R.id.img_single) {
            //单列
            tabProvider.selectTab(userSuid);
            if (pullRefreshLayout != null) {
                pullRefreshLayout.loadEnd();
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is enabled only when the app bar is fully expanded, that is at offset 0.
        if (verticalOffset == 0) {
            pullRefreshLayout.setEnabled(true);
        } else {
            pullRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any click first ends a running pull-to-refresh.
        if (pullRefreshLayout != null) {
            pullRefreshLayout.loadEnd();
        }

        Bundle args = new Bundle();
        args.putString("suid", userSuid);
        // Marks the grid button selected, hides whichever tab fragment is tagged with the current
        // id, and then either adds the grid fragment or shows the one that already exists.
        if (id == R.id.img_grid) {
            //用网格展示
            updateTabState(id);
            hideTabFragment(currentTabId);

            if (gridFragment == null) {
                gridFragment = new UserVideosFragment();
                gridFragment.setBridge(this);
                gridFragment.setArguments(args);
                addFragment(gridFragment, id);
            } else {
                showFragment(gridFragment);
            }
            currentTabId = id;
        } else if (id == R.id.img_single) {
            //单行显示
            updateTabState(id);
            hideTabFragment(currentTabId);
            // The single-column fragment is set up only once: it gets the suid with "notTitle" set
            // to true, this fragment is registered through addTab, and it is added under the
            // button's id. It is then shown on every click.
            if (!((Fragment) tabProvider.getFragmentHost()).isAdded()) {
                args.putBoolean("notTitle", true);
                ((Fragment) tabProvider.getFragmentHost()).setArguments(args);
                tabProvider.addTab(this);
                addFragment((Fragment) tabProvider.getFragmentHost(), id);
            }
            showFragment((Fragment) tabProvider.getFragmentHost());
            currentTabId = id;
        } else if (id == R.id.titleLeft) {
            _mBackInSingleActivity = null;
            if (getActivity() instanceof MyPageActivity) {
                // Inside MyPageActivity, back pops only when more than one back-stack entry
                // exists; otherwise the activity finishes with its exit transition.
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    pop();
                } else {
                    ActivityCompat.finishAfterTransition(getActivity());
                }
            } else {
                pop();
            }
        } else if (id == R.id.titleRight) {
            // The menu opens only for a logged-in viewer, once the profile has loaded, and when
            // ClickThrottleUtils allows the click.
            if (!LoginHelper.getInstance().isLoggedIn(getContext()) || user == null || !ClickThrottleUtils.isClickAllowed(view)) {
                return;
            }
            UserMenuHelper.show(getContext(), user);
        }

    }

    /**
     * Clears both buttons and then selects the one matching the id; any other id leaves both
     * unselected.
     */
    private void updateTabState(int newTabId) {
        gridButton.setSelected(false);
        singleButton.setSelected(false);
        if (newTabId == R.id.img_grid) {
            gridButton.setSelected(true);
        } else if (newTabId == R.id.img_single) {
            singleButton.setSelected(true);
        }
    }

    @Override
    public void showHideFragment(FragmentHolder showFragmentHolder) {
        super.showHideFragment(showFragmentHolder);
    }

    /**
     * Finds the tab fragment by its id turned into a string, and commits a hide only when one
     * exists; commitAllowingStateLoss avoids an exception if state was already saved.
     */
    private void hideTabFragment(int id) {
        FragmentManager fm = getChildFragmentManager();
        Fragment f = fm.findFragmentByTag(id + "");
        FragmentTransaction ft = fm.beginTransaction();
        if (f != null) {
            ft.hide(f);
            ft.commitAllowingStateLoss();
        }
    }

    private void showFragment(Fragment f) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(f);
        ft.commitAllowingStateLoss();
    }

    /**
     * The tag is the button id as a string, for example String.valueOf(R.id.img_grid), which is
     * the same key hideTabFragment looks up.
     */
    private void addFragment(Fragment f, long tagId) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.content_frame, f, tagId + "");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onLogin(POUser pUser) {
        Logger.e("onLogin:" + pUser.toString());
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onViewClick(final View container) {
        // Points the header pager's scroll tracking at the container's recycleview, or at the
        // container itself when it has none, so header collapse follows that list.
        scrollableLayout.setCurrentScrollableContainer(new HeaderScrollHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                View view = container.findViewById(R.id.recycleview);
                if (view == null) {
                    view = container;
                }
                return view;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the profile when request code 256 comes back with RESULT_OK.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            loadUser(userSuid);
        }
    }

    /**
     * Always false, so the OtherUserHeader branch in initViews is the one taken.
     */
    private boolean isCompactMode() {
        return false;
    }


    /**
     * Subscribes to every posted Object on the main thread and acts by type. For
     * RelationEventBean, only the first recommended user with a matching suid gets relation 1 when
     * followed or 0 when not, and that row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(Object event) {
        if (event instanceof RelationEventBean) {
            RelationEventBean rbean = (RelationEventBean) event;
            if (recommendUsers != null && recommendUsers.size() > 0) {
                for (int i = 0; i < recommendUsers.size(); i++) {
                    RecommendUserBean friendbean = recommendUsers.get(i);
                    if (rbean.getSuid().equals(recommendUsers.get(i).suid)) {
                        friendbean.relation = rbean.isFollowed() ? 1 : 0;
                        recommendFriendView.setItemValue(i, friendbean.relation);
                        break;
                    }
                }

            }
        } else if (event instanceof WeiboAndPhoneBindEvent) {
            onWeiboAndPhoneBind((WeiboAndPhoneBindEvent) event);
        } else if (event instanceof BlackEventBean) {
            // Stores the block state on the loaded profile as 1 or 0, which UserMenuHelper later
            // receives with the user.
            if (((BlackEventBean) event).isBlocked()) {
                user.setBlacked(1);
            } else {
                user.setBlacked(0);
            }
        }
    }

    /**
     * Reads the static id and binds fields of WeiboAndPhoneBindEvent, not the event object. Unlike
     * the relation handler it doesn't stop at the first match, so every row with that suid is set
     * to 1 or 0.
     */
    private void onWeiboAndPhoneBind(WeiboAndPhoneBindEvent event) {
        if (recommendUsers != null && recommendUsers.size() > 0) {
            for (int i = 0; i < recommendUsers.size(); i++) {
                RecommendUserBean friendbean = recommendUsers.get(i);
                if (WeiboAndPhoneBindEvent.id.equals(recommendUsers.get(i).suid)) {
                    friendbean.relation = WeiboAndPhoneBindEvent.binds ? 1 : 0;
                    recommendFriendView.setItemValue(i, friendbean.relation);
                }
            }
        }

    }

    /**
     * For a matching suid it sends a dislike request, removes the row locally and redraws the
     * panel from the shared list. Once the list is empty, the panel folds shut with the arrow or
     * button drawable chosen by relation 1 or 3, and it is set to GONE.
     */
    @Override
    public void onDislikeClick(String suid) {
        if (recommendUsers != null && recommendUsers.size() > 0) {
            for (int i = 0; i < recommendUsers.size(); i++) {
                if (suid.equals(recommendUsers.get(i).suid)) {
                    dislikeUser(suid);
                    recommendUsers.remove(i);
                    recommendFriendView.setData(recommendBean);
                }
            }
        }
        if (recommendUsers != null && recommendUsers.size() == 0) {
            recommendFriendView.setData(recommendBean);
            if (headerView instanceof OtherUserHeader) {
                OtherUserHeader userHeader = (OtherUserHeader) headerView;
                if (user.getRelation() != 1 && user.getRelation() != 3){
                    showRecommendTopArrow(userHeader.recommendButton);
                }else{
                    showRecommendTopButton(userHeader.recommendButton);
                }

            }
            recommendFriendView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the dislike request without waiting; the result is ignored and the list has already
     * been updated locally.
     */
    private void dislikeUser(String suid) {
        removeRequest = userService.dislikeUser(suid);
        removeRequest.enqueue(new SimpleApiCall<BaseResultBean>() {
            @Override
            public void onComplete(BaseResultBean baseResultBean) throws Exception {

            }
        });
    }

    @Override
    public void onFollowClick(String suid) {
        // Does nothing when logged out. Otherwise RelationHelper toggles the follow state from the
        // row's current relation, and the row's avatar is passed along.
        if (LoginHelper.getInstance().isLoggedIn(getContext()) && recommendUsers != null && recommendUsers.size() > 0) {
            for (int i = 0; i < recommendUsers.size(); i++) {
                if (suid.equals(recommendUsers.get(i).suid)) {
                    RelationHelper.toggleFollow(getContext(), recommendUsers.get(i).relation, suid, recommendUsers.get(i).avatar);
                }
            }
        }
    }

    @Override
    public void onAvatarClick(String suid) {
        if (recommendUsers != null && recommendUsers.size() > 0) {
            for (int i = 0; i < recommendUsers.size(); i++) {
                if (suid.equals(recommendUsers.get(i).suid)) {
                    // Opens the router's my-page fragment for the tapped recommended user, passing
                    // the suid in the same "suid" argument this fragment uses.
                    Fragment fragment = new YxRouter().createRouterService(getContext(), FragmentMypageRouter.class).startMypage().getV4Fragment();
                    Bundle args = new Bundle();
                    args.putString("suid", suid);
                    fragment.setArguments(args);
                    start((FragmentHolder) fragment);
                }
            }

        }
    }

    @Override
    public void onCloseClick() {
        // The close, Weibo and phone actions differ only in the "type" passed to the
        // discovery-user fragment (0, 1 or 2), and each does nothing when logged out.
        if (LoginHelper.getInstance().isLoggedIn(getContext())) {
            Fragment fragment = new YxRouter().createRouterService(getActivity(), DiscoveryRouter.class).openDiscoveryUser().getV4Fragment();
            Bundle args = new Bundle();
            args.putInt("type", 0);
            fragment.setArguments(args);
            start((FragmentHolder) fragment);
        }
    }

    @Override
    public void onWeiboClick() {
        if (LoginHelper.getInstance().isLoggedIn(getContext())) {
            Fragment fragment = new YxRouter().createRouterService(getActivity(), DiscoveryRouter.class).openDiscoveryUser().getV4Fragment();
            Bundle args = new Bundle();
            args.putInt("type", 1);
            fragment.setArguments(args);
            start((FragmentHolder) fragment);
        }
    }

    @Override
    public void onPhoneClick() {
        if (LoginHelper.getInstance().isLoggedIn(getContext())) {
            Fragment fragment = new YxRouter().createRouterService(getActivity(), DiscoveryRouter.class).openDiscoveryUser().getV4Fragment();
            Bundle args = new Bundle();
            args.putInt("type", 2);
            fragment.setArguments(args);
            start((FragmentHolder) fragment);
        }
    }

    /**
     * Toggles the recommend panel from its button. With no recommendations held it only starts a
     * load, which opens the panel if this is the first non-empty result. Otherwise a visible panel
     * folds shut and a hidden one opens, and relation 1 or 3 decides between the plain and arrow
     * drawables.
     */
    public void updateRecommendButton(ImageView imageView, POUser pOUser) {
        if (recommendUsers != null) {
            boolean isShow = false;
            if (recommendFriendView.getVisibility() == View.VISIBLE) {
                isShow = true;
            }
            if (recommendUsers.size() == 0) {
                loadRecommendFriends();
            } else if (pOUser.getRelation() != 1 && pOUser.getRelation() != 3) {
                if (isShow) {
                    showRecommendTopArrow(imageView);
                } else {
                    showRecommendBottomArrow(imageView);
                }

            } else {
                if (isShow) {
                    showRecommendTopButton(imageView);
                } else {
                    showRecommendButton(imageView);
                }
            }
        }

    }

    /**
     * The four show methods set the button drawable, then measure the panel with unspecified size
     * to get its natural height. The Top variants animate from that height down to 0 to fold it
     * shut; the other two animate from 0 up to it.
     */
    private void showRecommendTopArrow(ImageView imageView) {
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.select_recommend_other_top_btn));
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        recommendFriendView.measure(widthSpec, heightSpec);

        animateHeight(recommendFriendView, recommendFriendView.getMeasuredHeight(), 0);
    }


    private void showRecommendBottomArrow(ImageView imageView) {
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.select_recommend_other_btn));
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        recommendFriendView.measure(widthSpec, heightSpec);

        animateHeight(recommendFriendView, 0, recommendFriendView.getMeasuredHeight());
    }

    private void showRecommendTopButton(ImageView imageView) {
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.select_recommend_top_btn));
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        recommendFriendView.measure(widthSpec, heightSpec);

        animateHeight(recommendFriendView, recommendFriendView.getMeasuredHeight(), 0);

    }

    private void showRecommendButton(ImageView imageView) {
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.select_recommend_btn));
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        recommendFriendView.measure(widthSpec, heightSpec);
        animateHeight(recommendFriendView, 0, recommendFriendView.getMeasuredHeight());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the EventBus registration made in initViews, so events no longer reach this
        // fragment once its view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancels pending loads, releases the header and detaches this fragment from the shared tab
     * provider.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userRequest != null) {
            userRequest.cancel();
        }
        if (recommendRequest != null) {
            recommendRequest.cancel();
        }
        if (headerView != null) {
            headerView.release();
        }
        if (tabProvider != null) {
            // Clears the listener that onClick registered with addTab(this); the cast fixes the
            // parameter type of the null argument.
            tabProvider.addTab((ViewClickListener) null);
        }
    }


    /**
     * Sets the view's layout height to each animated value and requests a new layout, over 500 ms.
     * The view is made visible at the start and GONE at the end only when the target is 0. For
     * example, going from 0 to a measured 300 px opens the panel and leaves its height fixed at
     * 300 px.
     */
    private void animateHeight(final View view, int from, final int to) {
        ValueAnimator anim = ValueAnimator.ofInt(from,to);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                view.getLayoutParams().height = value;
                view.requestLayout();
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(to == 0){
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.setDuration(500);
        anim.start();
    }
}
