/*
 * Hosts two tabs in a ViewPager under a MagicIndicator title bar: index 0 shows
 * FollowingListFragment and index 1 shows FollowMineFragment. initView builds the pager adapter,
 * then the indicator, then selects index 1, so the screen opens on the second tab.
 * ViewPagerHelper.bind keeps the highlighted title and the visible page in step. The tab fragments
 * are created lazily and kept in fields, so the adapter gets the same instance each time it asks.
 * Whenever the fragment becomes visible, it may show a dialog asking the user to bind a phone.
 */
package com.yixia.videoeditor.user.follow.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.bean.feed.base.RecommendFriendId;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarFragment;
import com.yixia.video.videoeditor.uilibs.magicindicator.MagicIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.ViewPagerHelper;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.indicators.LineFixNormalPagerIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.yixia.video.videoeditor.view.BindPhoneDialog;

public class FollowFragment extends BaseTitleBarFragment {


    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private FollowMineFragment myFollowFragment;
    private FollowingListFragment followingFragment;
    /**
     * The order must match createTabFragment: title 0 pairs with the following list and title 1
     * with the self list.
     */
    private String[] tabTitles = {"正在关注", "我的动态"};


    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_follow_layout_main;
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.mpuser_follow_main_title;
    }

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    /**
     * setCurrentItem runs after the indicator is bound, so the indicator also moves to the second
     * tab at startup.
     */
    @Override
    protected void initView() {
        viewPager = mRootView.findViewById(R.id.viewpager);
        magicIndicator = mRootView.findViewById(R.id.mp_fllow_header_magicindicator);
        viewPager.setAdapter(new FollowPagerAdapter(getChildFragmentManager()));
        initIndicator();
        viewPager.setCurrentItem(1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeaderDividerState(0);
    }

    /**
     * Adjust mode with a weight of 1 for every title spreads the tabs evenly across the width, so
     * each of the two tabs takes half.
     */
    public void initIndicator() {
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView2 = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                simplePagerTitleView2.setNormalColor(Color.parseColor("#97979c"));
                simplePagerTitleView2.setSelectedColor(Color.parseColor("#24242c"));
                simplePagerTitleView2.setTextSize(16);
                // Guards against a position past the end of the array; the title then stays blank
                // instead of throwing.
                if (tabTitles != null && tabTitles.length > position) {
                    simplePagerTitleView2.setText(tabTitles[position]);
                }
                simplePagerTitleView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });

                simplePagerTitleView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView2;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LineFixNormalPagerIndicator indicator = new LineFixNormalPagerIndicator(context);
                indicator.setColors(Color.parseColor("#24242c"));
                // Sizes are given in dp and converted to pixels, so the line is 0.6dp thick and
                // the negative offset raises it by 0.2dp.
                indicator.setLineHeight(ConvertToUtils.dp2Px(0.6f));
                indicator.setYOffset(ConvertToUtils.dp2Px(-0.2f));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1f;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager so that swiping moves the highlight and tapping a title
        // pages over.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private class FollowPagerAdapter extends FragmentPagerAdapter {

        public FollowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createTabFragment(position);
        }

        @Override
        public int getCount() {
            // Fixed at 2. It must stay equal to tabTitles.length and to the cases in
            // createTabFragment, or getItem returns null.
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Reuses the cached instance for a position and creates it on first use; every call sets a
     * fresh empty Bundle as its arguments. Any position other than 0 or 1 returns null.
     */
    private BaseFragment createTabFragment(int position) {
        BaseFragment f = null;
        Bundle args = new Bundle();
        switch (position) {
            case 0:
                if (followingFragment == null) {
                    followingFragment = new FollowingListFragment();
                }
                followingFragment.setArguments(args);
                f = followingFragment;
                break;
            case 1:
                if (myFollowFragment == null) {
                    myFollowFragment = new FollowMineFragment();
                }
                myFollowFragment.setArguments(args);
                f = myFollowFragment;
                break;
        }

        return f;
    }

    /**
     * Runs each time the fragment becomes visible again, so the contact check in
     * showBindPhoneDialog is repeated every time.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        showBindPhoneDialog();
    }

    /**
     * Returns early when the global isShowBindPhone flag is set, when the fragment has no
     * activity, or when no user is logged in. Otherwise the dialog appears for any
     * uploaded_contacts value other than 1.
     */
    private void showBindPhoneDialog() {
        if (RecommendFriendId.isShowBindPhone) {
            return;
        }
        if (getActivity() == null || UserManager.getInstance().getCurrentUser() == null) {
            return;
        }
        //未上传通讯录
        if (UserManager.getInstance().getCurrentUser().getUploaded_contacts() != 1) {
            BindPhoneDialog dialog = new BindPhoneDialog(getActivity());
            dialog.showDialog();
        }
    }
}
