package com.yixia.videoeditor.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.account.UserManager;
import com.yixia.bean.feed.home.HomeEvent;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.fragmentmanager.PlaceholderFragment;
import com.yixia.mp_home.R;
import com.yixia.utils.MpRecordLauncher;
import com.yixia.videoeditor.home.action.MessageApi;
import com.yixia.videoeditor.home.data.HomeNoticeBean;
import com.yixia.videoeditor.home.tabs.BottomTabs;
import com.yixia.videoeditor.home.tabs.TabDispatcher;
import com.yixia.videoeditor.home.view.BottomBar;
import com.yixia.widget.RootPageAware;
import com.yixia.widget.photoview.ScaleableViewWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements RootPageAware {

    /**
     * -1 means no tab is pending. selectTab sets it while the view is not resumed;
     * applyPendingPosition or onSaveInstanceState consume it.
     */
    private int pendingPosition = -1;

    private BottomTabs bottomTabs;
    private ApiCall2<HomeNoticeBean> noticeRequest;
    private ApiClient requestManager;
    private TabDispatcher pageRouter;
    private View rootView;
    private BottomBar bottomBar;
    /**
     * Indexed by bottom-bar position. onViewCreated fills slots 0 to 2.
     */
    private BaseFragment[] pages = new BaseFragment[4];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mphome_home_fragment, container, false);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageRouter = new TabDispatcher();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBottomBar();

        // Must follow initBottomBar, since restorePosition reads bottomBar.
        int position = restorePosition(savedInstanceState);

        // When no EagerContainerFragment exists, this is a fresh start, so the three containers
        // are created and loaded. Otherwise the child FragmentManager has already restored them,
        // and they are looked up instead of being added a second time.
        HomeFragmentFactory.EagerContainerFragment eagerFragment = findChildFragment(HomeFragmentFactory.EagerContainerFragment.class);
        if (eagerFragment == null) {
            pages[0] = HomeFragmentFactory.newHomeContainer(pageRouter.homeTab.getPageClass().getName());
            pages[1] = HomeFragmentFactory.newArgClassContainer(pageRouter.discoverTab.getPageClass().getName());
            pages[2] = HomeFragmentFactory.newChildContainer(pageRouter.starTab.getPageClass().getName());

            loadMultipleRootFragment(R.id.fl_container, position,
                    pages[0],
                    pages[1],
                    pages[2]
            );
        } else {
            pages[0] = eagerFragment;
            pages[1] = findChildFragment(HomeFragmentFactory.LazyContainerFragment.class);
            pages[2] = findChildFragment(HomeFragmentFactory.ChildContainerFragment.class);
        }

        // Runs after the pages exist, because setCurrentItem fires onTabChanged, which shows and
        // hides entries of pages.
        applyPendingPosition();
        // Registered with the view and unregistered in onDestroyView, so the two stay paired
        // across view recreation.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void applyPendingPosition() {
        Log.e("readpos", pendingPosition + "");
        if (pendingPosition != -1) {
            if (bottomBar.getCurrentItemPosition() != pendingPosition) {
                bottomBar.setCurrentItem(pendingPosition);
            }
            pendingPosition = -1;
        }
    }

    /**
     * Returns 0 when there is no saved state or no "pos" key.
     */
    private int restorePosition(Bundle savedInstanceState) {
        int pos = 0;
        if (savedInstanceState != null) {
            pos = savedInstanceState.getInt("pos", 0);
            Log.e("readpos", "savedInstanceState = " + pos);
            if (bottomBar.getCurrentItemPosition() != pos) {
                Log.e("readpos", "set form saved pos..." + pos);
            }
        }
        return pos;
    }

    @Override
    public void onResume() {
        super.onResume();
        handleRouterBundle();
    }

    private void handleRouterBundle() {
        if (_mActivity == null) {
            return;
        }

        Intent intent = _mActivity.getIntent();

        Bundle bundle = intent.getBundleExtra("RouterBundle");
        if (bundle != null) {
            int type = bundle.getInt("type", -1);

            // The activity intent is replaced so this RouterBundle is handled only once, not on
            // every later onResume. Only a non-default "type" is carried over.
            if (type != -1) {
                Intent i = new Intent();
                i.putExtra("type", bundle.getInt("type", -1));
                _mActivity.setIntent(i);
            } else {
                _mActivity.setIntent(new Intent());
            }

            int pos = bundle.getInt("pos", -1);

            boolean isClearChild = bundle.getBoolean("clear", false);
            if (isClearChild) {
                popAllChildFragments();
            }

            if (UserManager.getInstance().isLogin()) {//已经登录了
                if (pos != -1 && bottomBar.getCurrentItemPosition() != pos) {
                    bottomBar.setCurrentItem(pos);
                }
            } else {
                if (pos != -1 && bottomBar.getCurrentItemPosition() != pos) {
                    bottomBar.setCurrentItem(pos);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A tab requested through selectTab before the view was resumed wins over the bar's
        // current item. It is cleared once saved, and restorePosition reads it back under "pos".
        if (pendingPosition != -1) {
            outState.putInt("pos", pendingPosition);
            Log.e("readpos", "onSaveInstanceState + " + pendingPosition);
            super.onSaveInstanceState(outState);
            pendingPosition = -1;
        } else {
            outState.putInt("pos", bottomBar.getCurrentItemPosition());
            Log.e("readpos", "onSaveInstanceState + " + bottomBar.getCurrentItemPosition());
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Removing first keeps a single pending poll, however often the fragment becomes visible.
        // The first request goes out 5 s later.
        mH.removeCallbacks(pollRunnable);
        mH.postDelayed(pollRunnable, 5000);
    }


    @Override
    public boolean onBackPressedSupport() {

        int pos = bottomBar.getCurrentItemPosition();
        BaseFragment f = pages[pos];

        FragmentManager childFragmentManager = f.getChildFragmentManager();

        int backStackEntryCount = childFragmentManager.getBackStackEntryCount();

        // A count above 1 means the tab has pages above its root, so one is popped. At the root,
        // any tab but 0 returns to tab 0 when logged in. False leaves the back press to the host.
        if (backStackEntryCount > 1) {
            f.popChild();
            return true;
        }
        if (pos != 0 && UserManager.getInstance().isLogin()) {
            bottomBar.setCurrentItem(0);
            pageRouter.show();
            return true;
        }

        return false;
    }

    private void requestNotice() {
        // Skips the request while hidden or while ScaleableViewWrapper reports a root view visible
        // over the activity.
        if (!isVisible() || ((ScaleableViewWrapper.isRootVisible(getActivity())))) {
            return;
        }

        if (requestManager == null) {
            requestManager = ApiFactory.createClient();
        }
        noticeRequest = requestManager.create(MessageApi.class).getUnreadNotice().enqueue(new SimpleApiCall<HomeNoticeBean>() {
            @Override
            public void onComplete(HomeNoticeBean responseData) throws Exception {
                handleNotice(responseData);
            }

            protected void handleNotice(HomeNoticeBean responseData) throws Exception {
                mH.removeCallbacks(pollRunnable);
                // polling_time is in minutes: a value of 2 gives 2 * 60 * 1000 = 120000 ms until
                // the next request. A value of 0 reposts the poll with no delay.
                mH.postDelayed(pollRunnable, responseData.getPolling_time() * 60 * 1000);

                reportNotice(responseData.getLike(), responseData.getComment(),
                        responseData.getLike_comment(), responseData.getFollow());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestManager != null) {
            requestManager.release();
        }
        if (noticeRequest != null) {
            noticeRequest.cancel();
        }
    }

    private void reportNotice(int msgNum, int commentNum, int likeComment, int followNum) {
        // The badge on tab 3 is the sum of all four counts; the bar holds tabs 0 to 2, so it shows
        // nowhere. For like 2, comment 1, like_comment 3 and follow 4, the badge is 10 and the
        // notice counts are (4, 1, 5).
        bottomTabs.setTabBadge(3, msgNum + commentNum + likeComment + followNum);
        bottomTabs.setNoticeCounts(followNum, commentNum, msgNum + likeComment);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // The request is cancelled and dropped so that no late response reschedules polling while
        // the fragment is hidden.
        if (noticeRequest != null) {
            noticeRequest.cancel();
            noticeRequest = null;
        }
        mH.removeCallbacks(pollRunnable);
        bottomTabs.dismissTooltip();
    }

    /**
     * Requests the notice counts; each response reschedules it with the server's polling time.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            requestNotice();
        }
    };

    private void initBottomBar() {
        bottomBar = (BottomBar) rootView.findViewById(R.id.home_bottomBar);
        bottomTabs = new BottomTabs(bottomBar, _mActivity);
        bottomTabs.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MpRecordLauncher.openRecordActivity(_mActivity, "1");
            }
        });
        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int tabId) {

            }

            @Override
            public void onTabChanged(int position, int prePosition) {
                // A refused login reverts to the previous tab if that tab needs no login or the
                // user is logged in. Otherwise it falls back to tab 1, which is always open.
                if (!ensureLogin(position)) {
                    if (isTabAllowed(prePosition)) {
                        bottomBar.setCurrentItem(prePosition);
                    } else {
                        bottomBar.setCurrentItem(1);
                    }
                } else {
                    // Fragments are swapped only while resumed. The bar can move earlier, for
                    // example from applyPendingPosition in onViewCreated.
                    if (isResumed()) {
                        showHideFragment(pages[position], pages[prePosition]);
                    }

                    // The outer pager scrolls only on tab 0.
                    if (_mActivity != null && _mActivity instanceof HomeActivity) {
                        ((HomeActivity) _mActivity).getPager().setNoScroll(position != 0);
                    }

                    switch (position) {
                        case 0:
                            DeliverStatistics.getInstance().bottomTabClick(1);
                            break;
                        case 1:
                            DeliverStatistics.getInstance().bottomTabClick(3);
                            break;
                        case 2:
                            DeliverStatistics.getInstance().bottomTabClick(7);
                            break;
                        case 3:
                            DeliverStatistics.getInstance().bottomTabClick(8);
                            break;
                    }
                }
            }

            @Override
            public void onTabReselected(int position) {
                PlaceholderFragment f = pages[position];
                FragmentManager childFragmentManager = f.getChildFragmentManager();
                int backStackEntryCount = 0;
                if (childFragmentManager != null) {
                    backStackEntryCount = childFragmentManager.getBackStackEntryCount();
                }

                Class<? extends PlaceholderFragment> cls = null;
                // With pages above the root, reselecting pops back to the tab's root page class.
                // Position 3 has no class, so nothing is popped there.
                if (backStackEntryCount > 1) {
                    switch (position) {
                        case 0:
                            cls = pageRouter.homeTab.getPageClass();
                            break;
                        case 1:
                            cls = pageRouter.discoverTab.getPageClass();
                            break;
                        case 2:
                            cls = pageRouter.starTab.getPageClass();
                            break;
                        case 3:

                            break;
                    }
                    if (cls != null)
                        f.popToChild(cls, false);
                    return;
                }
                // Every dispatcher gets the position, and each decides whether the reselect
                // applies to it.
                pageRouter.homeTab.onTabReselected(f, position);
                pageRouter.discoverTab.onTabReselected(f, position);
                pageRouter.starTab.onTabReselected(f, position);
            }
        });
    }


    public TabDispatcher getPageRouter() {
        return pageRouter;
    }

    private void popAllChildFragments() {

        for (int i = 0; i < pages.length; i++) {

            int index = i;

            // Each pop is posted rather than run at once. index is copied because the anonymous
            // Runnable needs an effectively final value.
            post(new Runnable() {
                @Override
                public void run() {
                    popChildAt(index);
                }
            });
        }
    }

    private void popChildAt(int index) {
        PlaceholderFragment f = pages[index];
        if (f == null) {
            return;
        }
        FragmentManager childFragmentManager = f.getChildFragmentManager();
        int backStackEntryCount = 0;
        if (childFragmentManager != null) {
            backStackEntryCount = childFragmentManager.getBackStackEntryCount();
        }
        if (backStackEntryCount > 1) {
            Class<? extends PlaceholderFragment> cls = null;
            switch (index) {
                case 0:
                    cls = pageRouter.homeTab.getPageClass();
                    break;
                case 1:
                    cls = pageRouter.discoverTab.getPageClass();
                    break;
                case 2:
                    cls = pageRouter.starTab.getPageClass();
                    break;
                case 3:

                    break;
            }
            if (cls != null)
                f.popToChild(cls, false, null, 0);
        }
    }

    // Tabs 0 and 1 are open to everyone; the others go through the login check.
    private boolean ensureLogin(int tabId) {
        return tabId != 0 && tabId != 1 ? mLoginService.checkLogin(_mActivity) : true;
    }

    /**
     * Unlike ensureLogin, this only reads the login state and starts no login check.
     */
    private boolean isTabAllowed(int tabId) {

        return tabId == 0 || tabId == 1 ? true : UserManager.getInstance().isLogin();
    }

    public void selectTab(int tab) {
        Log.e("setPos", tab + "");
        // Before the view exists or while not resumed, the tab is kept in pendingPosition and
        // applied later.
        if (bottomBar != null && isResumed()) {
            if (bottomBar.getCurrentItemPosition() != tab) {
                bottomBar.setCurrentItem(tab);
            }
        } else {
            pendingPosition = tab;
        }
    }

    public int getCurrentPosition() {
        // Reports 0 before the bottom bar is created.
        return bottomBar != null ? bottomBar.getCurrentItemPosition() : 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeDismissGuideShow(HomeEvent event) {

    }

    @Override
    public boolean isAwayFromRoot() {

        // True on any tab but 0, or on tab 0 with pages stacked above its root.
        return 0 != getCurrentPosition() || (getCurrentPosition() == 0 && hasChildBackStack());
    }


    public boolean hasChildBackStack() {

        if (bottomBar != null) {
            int pos = bottomBar.getCurrentItemPosition();
            FragmentManager childFragmentManager = pages[pos].getChildFragmentManager();

            // Any count other than exactly 1 counts as a back stack, including 0. Without a bottom
            // bar the result is also true.
            return !(childFragmentManager.getBackStackEntryCount() == 1);
        }
        return true;
    }
}
