/*
 * Runs the signed-in user's own profile screen: a header and title bound to the account profile
 * fetched from the server, and four tab buttons that swap child fragments inside one content
 * frame. Profile loading goes through loadUserInfo, which cancels any earlier request, binds the
 * result to the header and title, and copies selected fields back into the stored account.
 * Pull-to-refresh, login, settings updates and a matching activity result all re-run that load,
 * and then reload the visible tab or every tab. onViewCreated registers with UserManager for login
 * and settings callbacks, and onDestroyView removes them and cancels the pending request.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.widget.HeaderScrollHelper;
import com.yixia.base.account.UserManager;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.tab.TabManager;
import com.yixia.bridge.tab.ViewClickListener;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.miaopai.mypage.UserFeedFragment;
import com.yixia.mpuser.R;
import com.yixia.router.WebRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.ClickThrottleUtils;
import com.yixia.video.videoeditor.ui.BaseTitleBarFragment;
import com.yixia.video.videoeditor.uilibs.ptr.MpPtrFrameLayout;
import com.yixia.video.videoeditor.uilibs.ptr.SimplePtrLoadCallBack;
import com.yixia.videoeditor.user.menu.UserMenuHelper;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.videoeditor.user.setting.ui.DiscoveryUserFragment;
import com.yixia.widget.MyHeaderViewPager;
import com.yixia.widget.viewtooltip.ViewTooltip;

/**
 * 用于我的页面
 */
public class MyPageFragment extends BaseTitleBarFragment implements View.OnClickListener, UserManager.LoginListener, UserManager.SettingFragment,ViewClickListener {

    private ApiClient apiClient;
    private UserRelationApi userApi;
    private MyHeaderViewPager headerViewPager;
    private SelfUserHeader header;
    /**
     * Created eagerly, unlike the other three tabs; its fragment comes from getFragmentHost and is
     * only added to the content frame the first time img_single is clicked.
     */
    private TabManager feedTab = new UserFeedFragment();
    /**
     * The three tab fragments stay null until their button is first clicked, so reloadCurrentTab
     * and refreshAllTabs skip any that are still null.
     */
    private UserVideosFragment videosFragment;
    private FavoriteFragment favoriteFragment;
    private ImageView gridButton;
    private ImageView singleButton;
    private ImageView markButton;
    private ImageView favoriteButton;
    /**
     * Holds the view id of the selected tab button, which is also the tag addFragment gives that
     * tab's fragment, so hideTab can find the previous tab from this value alone. On the first
     * grid click nothing carries tag img_grid yet, so nothing is hidden.
     */
    public int currentTab = R.id.img_grid;

    /**
     * Read from the "showBack" argument; it decides whether the left title pops this fragment or
     * opens DiscoveryUserFragment, and whether it gets the add-user icon.
     */
    private boolean showBack;
    /**
     * Last profile returned by the server; null until the first successful load, and the right
     * title button does nothing while it is null.
     */
    private POUser user;
    /**
     * The in-flight profile request, kept so that a new load or onDestroyView can cancel it.
     */
    private ApiCall2<POUser> userCall;
    private MpPtrFrameLayout ptrLayout;

    private MarkFragment markFragment;
    private boolean isOwnPage = true;
    private View inviteView;
    private TextView leftTitle;
    private ImageView rightButton;
    private TextView titleText;

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_mypage_main_layout;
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
        // Arguments are read before initViews because initViews uses showBack to set up the left
        // title.
        Bundle bundle = getArguments();
        if (bundle != null) {
            showBack = bundle.getBoolean("showBack");
        }
        initViews(view);
        UserManager.getInstance().addLoginListener(this);
        UserManager.getInstance().addSettingListener(this);
    }

    private void initViews(View view) {
        leftTitle = view.findViewById(R.id.titleLeft);
        rightButton = view.findViewById(R.id.titleRight);
        inviteView = view.findViewById(R.id.iv_invite);
        if (!showBack) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first or the icon would not get a size.
            Drawable drawable= getResources().getDrawable(R.drawable.mpuser_common_adduser);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            leftTitle.setCompoundDrawables(drawable, null, null, null);
        }
        leftTitle.setOnClickListener(this);
        rightButton.setImageResource(R.drawable.feed_more_n);
        rightButton.setOnClickListener(this);
        titleText = view.findViewById(R.id.titleText);
        ptrLayout = (MpPtrFrameLayout) view.findViewById(R.id.mpptr_layout);
        // A pull refreshes the profile first and then only the tab that is currently shown.
        ptrLayout.setPtrLoadCallBack(new SimplePtrLoadCallBack() {
            @Override
            public void load() {
                loadUserInfo(UserManager.getInstance().getSuid());
                reloadCurrentTab();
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
        // The header must exist before loadUserInfo below, because both load callbacks bind the
        // result to it.
        header = new SelfUserHeader(getActivity(), view, isOwnPage, UserManager.getInstance().getSuid());
        header.setHost(this);
        gridButton = view.findViewById(R.id.img_grid);
        singleButton = view.findViewById(R.id.img_single);
        markButton = view.findViewById(R.id.img_mark);
        favoriteButton = view.findViewById(R.id.img_favorite);
        // The API client is created before loadUserInfo, which calls getUserInfo on userApi
        // straight away.
        apiClient = ApiFactory.createClient();
        userApi = apiClient.create(UserRelationApi.class);
        loadUserInfo(UserManager.getInstance().getSuid());
        gridButton.setOnClickListener(this);
        singleButton.setOnClickListener(this);
        markButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        // Runs onClick with img_grid after the listeners are set, which adds UserVideosFragment
        // and marks the grid button selected, so the screen opens on the grid tab.
        gridButton.performClick();
        headerViewPager = (MyHeaderViewPager) findView(view, R.id.scrollableLayout);
        //头部位于顶部时才允许下拉刷新
        headerViewPager.setOnScrollListener(new MyHeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Pull-to-refresh is only enabled while the header is scrolled fully to the top,
                // so a pull inside the list scrolls it instead.
                ptrLayout.setEnabled(headerViewPager.isHeadTop());
            }
        });
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new YxRouter().createRouterService(getContext(), WebRouterApi.class).goWebView("http://web.example/static/invite/index.html");
                DeliverStatistics.getInstance().clickButton(8,"9");
            }
        });

    }

    /**
     * Built at most once per fragment instance and dismissed whenever the fragment becomes
     * invisible.
     */
    private ViewTooltip.TooltipView tooltip;

    private void showMarkTooltip() {
        // The flag is stored as true before the tooltip is built, so across all instances the
        // tooltip is built only the first time this runs, whether the load succeeded or failed.
        if (!ConfigHelper.getBoolean("TOOL_TIP_MARK_ME", false)) {
            ConfigHelper.putBoolean("TOOL_TIP_MARK_ME", true);
            if (tooltip == null) {
                tooltip = ViewTooltip
                        .make(markButton)
                        .textSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f)
                        .gravity(Gravity.CENTER_VERTICAL)
                        .textColor(Color.WHITE)
                        .padding(ConvertToUtils.dipToPX(_mActivity, 6.0f), ConvertToUtils.dipToPX(_mActivity, 5.0f), ConvertToUtils.dipToPX(_mActivity, 6.0f), ConvertToUtils.dipToPX(_mActivity, 7.0f))
                        .color(Color.parseColor("#CC000000"))
                        .position(ViewTooltip.Position.BOTTOM)
                        .text("当您被好友标记后会出现在这里哦！")
                        .clickToHide(true)
                        .listener(new ViewTooltip.Listener())
                        .build();
            }
        }

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (tooltip != null) {
            tooltip.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Cancels any previous request so a slower older response cannot overwrite the newer one, then
     * fetches the profile for suid.
     */
    private void loadUserInfo(final String suid) {
        if (userCall != null) {
            userCall.cancel();
        }
        userCall = userApi.getUserInfo(suid, 1, 1);
        userCall.execute(new SimpleApiCall<POUser>() {
            @Override
            public void onComplete(POUser data) throws Exception {
                onUserLoaded(data);
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
                try {
                    if (error instanceof ApiException) {
                        if (UserManager.getInstance().getUser() != null && StringUtils.isNotEmpty(suid) && UserManager.getInstance() != null && StringUtils.isNotEmpty(UserManager.getInstance().getSuid())
                                && suid.equals(UserManager.getInstance().getSuid())) {
                            header.bindUser(UserManager.getInstance().getUser());
                            titleText.setText(UserManager.getInstance().getUser().getNick());
                        } else {
                            titleText.setText("个人主页");
                        }
                    }
                    showMarkTooltip();
                } catch (Exception e) {
                }
            }

            // Shows the fetched profile, and only when its suid equals the logged-in suid copies
            // nick, avatar, contact, profile and count fields onto the stored account and saves
            // it, so other screens see the new values. Counts are cast to int.
            public void onUserLoaded(POUser user) throws Exception {
                MyPageFragment.this.user = user;
                titleText.setText(user.getNick());
                header.bindUser(user);
                //保存最新的user信息
                if(user.getSuid().equals(UserManager.getInstance().getSuid())) {
                    POUser saveUser = UserManager.getInstance().getUser();
                    saveUser.setNick(user.getNick());
                    saveUser.setAvatar(user.getAvatar());
                    saveUser.setV(user.getV());
                    saveUser.setPhone(user.getPhone());
                    saveUser.setGender(user.getGender());
                    saveUser.setBirthday(user.getBirthday());
                    saveUser.setDesc(user.getDesc());
                    saveUser.setArea(user.getArea());
                    saveUser.setFollowers_count((int) user.getFollowers_count());
                    saveUser.setFriends_count((int) user.getFriends_count());
                    UserManager.getInstance().saveUser(saveUser);
                    // The invite entry is shown or hidden from the invitation status only for the
                    // logged-in user's own profile; otherwise its visibility is left as it was.
                    if (MyPageFragment.this.user.isInvitation_status()) {
                        if (inviteView != null) {
                            inviteView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (inviteView != null) {
                            inviteView.setVisibility(View.GONE);
                        }
                    }
                }
                showMarkTooltip();
            }
        });
    }

    /**
     * Reloads only the tab matching currentTab. The feed tab reloads through selectTab and gets no
     * refresh layout, so loadEnd is called here to stop the refresh indicator; the other tabs
     * receive ptrLayout in their load call instead.
     */
    private void reloadCurrentTab() {
        //加载底部
        if (currentTab == R.id.img_grid) {
            if (videosFragment != null) {
                videosFragment.loadVideos(ptrLayout != null ? ptrLayout : null, true, UserManager.getInstance().getSuid());
            }
        } else if (currentTab == R.id.img_single) {
            feedTab.selectTab(UserManager.getInstance().getSuid());
            if (ptrLayout != null) {
                ptrLayout.loadEnd();
            }
        } else if (currentTab == R.id.img_mark) {
            if (markFragment != null) {
                markFragment.loadFeedsAndReport(ptrLayout != null ? ptrLayout : null, true, UserManager.getInstance().getSuid());
            }
        } else if (currentTab == R.id.img_favorite) {
            if (favoriteFragment != null) {
                favoriteFragment.loadFeedsAndReport(ptrLayout != null ? ptrLayout : null, true, UserManager.getInstance().getSuid());
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Refresh is allowed only when the app bar is fully expanded, that is, at offset 0.
        ptrLayout.setEnabled(verticalOffset == 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any running refresh is stopped before switching, since the tab it was loading may be
        // hidden.
        if (ptrLayout != null) {
            ptrLayout.loadEnd();
        }
        // Newly created tab fragments receive the logged-in suid in their arguments.
        Bundle bundle = new Bundle();
        bundle.putString("suid", UserManager.getInstance().getSuid());
        if (id == R.id.img_grid) {
            // Order matters: hideTab must run with the old currentTab before it is overwritten.
            // Clicking the already selected tab hides it and then shows the same fragment again.
            setSelectedTab(id);
            hideTab(currentTab);
            if (videosFragment == null) {
                videosFragment = new UserVideosFragment();
                videosFragment.setBridge(this);
                videosFragment.setArguments(bundle);
                addFragment(videosFragment, id);
            } else {
                showFragment(videosFragment);
            }
            currentTab = id;
        } else if (id == R.id.img_single) {
            setSelectedTab(id);
            hideTab(currentTab);
            // A null check would not work here because feedTab exists from the start, so isAdded
            // decides whether its fragment still has to be set up and added.
            if (!((Fragment) feedTab.getFragmentHost()).isAdded()) {
                bundle.putBoolean("notTitle", true);
                ((Fragment) feedTab.getFragmentHost()).setArguments(bundle);
                feedTab.addTab(this);
                addFragment((Fragment) feedTab.getFragmentHost(), id);
            }
            // Shown on every click, including right after adding, because hideTab may have hidden
            // it on an earlier switch.
            showFragment((Fragment) feedTab.getFragmentHost());
            currentTab = id;
        } else if (id == R.id.img_mark) {
            setSelectedTab(id);
            hideTab(currentTab);
            if (markFragment == null) {
                markFragment = new MarkFragment();
                markFragment.setCallback(this);
                markFragment.setArguments(bundle);
                addFragment(markFragment, id);
            } else {
                showFragment(markFragment);
            }
            currentTab = id;
        } else if (id == R.id.img_favorite) {
            setSelectedTab(id);
            hideTab(currentTab);
            if (favoriteFragment == null) {
                favoriteFragment = new FavoriteFragment();
                favoriteFragment.setCallback(this);
                favoriteFragment.setArguments(bundle);
                addFragment(favoriteFragment, id);
            } else {
                showFragment(favoriteFragment);
            }
            currentTab = id;
        } else if (id == R.id.titleLeft) {
            if (showBack) {
                pop();
            } else {
                start(new DiscoveryUserFragment());
            }
        } else if (id == R.id.titleRight) {
            //先判断是否登录
            if (LoginHelper.getInstance().checkLogin(getContext()) && user != null&& ClickThrottleUtils.isClickAllowed(v)) {
                UserMenuHelper.show(getContext(),user);
            }
        }
    }

    /**
     * Clears all four buttons and then selects the one matching id; any other id leaves every
     * button unselected.
     */
    private void setSelectedTab(int id) {
        gridButton.setSelected(false);
        singleButton.setSelected(false);
        markButton.setSelected(false);
        favoriteButton.setSelected(false);
        if (id == R.id.img_grid) {
            gridButton.setSelected(true);
        } else if (id == R.id.img_single) {
            singleButton.setSelected(true);
        } else if (id == R.id.img_mark) {
            markButton.setSelected(true);
        } else if (id == R.id.img_favorite) {
            favoriteButton.setSelected(true);
        }
    }

    @Override
    public void showHideFragment(FragmentHolder showFragment) {
        super.showHideFragment(showFragment);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    /**
     * Looks up the previous tab by its string tag; when no fragment carries that tag, the
     * transaction is begun but never committed.
     */
    private void hideTab(int id) {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(id + "");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets tab switches go through even after the fragment's state has
        // been saved.
        if (fragment != null) {
            ft.hide(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * The tag is the view id written as a string, the same form hideTab uses in its lookup, so the
     * two must stay in step.
     */
    private void addFragment(Fragment fragment, long id) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.content_frame, fragment, id + "");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onLogin(POUser user) {
        Logger.e("onLogin:" + user.toString());
        if (ptrLayout != null) {
            ptrLayout.autoRefresh();
        }
        refreshAllTabs();
    }

    @Override
    public void onLogout() {

    }

    /**
     * Points the header pager's scroll tracking at the clicked view's recycleview child, or at the
     * view itself when it has none, so the header collapses together with that list.
     */
    @Override
    public void onViewClick(final View view) {
        headerViewPager.setCurrentScrollableContainer(new HeaderScrollHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                View view1;
                if ((view1 = view.findViewById(R.id.recycleview)) == null) {
                    view1 = view;
                }
                return view1;
            }
        });
    }


    /**
     * Unlike reloadCurrentTab, reloads every tab created so far; the feed tab is always reloaded
     * because it exists from the start.
     */
    private void refreshAllTabs() {
        //加载底部
        if (videosFragment != null) {
            videosFragment.loadVideos(ptrLayout != null ? ptrLayout : null, true, UserManager.getInstance().getSuid());
        }
        feedTab.selectTab(UserManager.getInstance().getSuid());
        if (ptrLayout != null) {
            ptrLayout.loadEnd();
        }
        if (markFragment != null) {
            markFragment.loadFeedsAndReport(ptrLayout != null ? ptrLayout : null, true, UserManager.getInstance().getSuid());
        }
        if (favoriteFragment != null) {
            favoriteFragment.loadFeedsAndReport(ptrLayout != null ? ptrLayout : null, true, UserManager.getInstance().getSuid());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (userCall != null) {
            userCall.cancel();
            userCall = null;
        }
        try {
            UserManager.getInstance().removeLoginListener(this);
            UserManager.getInstance().removeSettingListener(this);
            //取消所有事件注册
            if (header != null && header instanceof SelfUserHeader) {
                header.unregisterListener();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("MM", "onActivityResult requestCode=" + requestCode + "，resultCode=" + resultCode);
        // Only request code 256 with RESULT_OK reloads the profile; every other result is only
        // logged.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            loadUserInfo(UserManager.getInstance().getSuid());
        }
    }

    @Override
    public void onUserUpdated(POUser user) {
        loadUserInfo(UserManager.getInstance().getSuid());
        reloadCurrentTab();
    }
}
