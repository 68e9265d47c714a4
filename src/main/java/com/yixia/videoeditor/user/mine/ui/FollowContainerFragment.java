/*
 * Hosts two swipeable tabs, a followed-users list and a followed-topics list, under a tab strip
 * whose labels come from the titles array. initView attaches the pager adapter and the back
 * button. onViewCreated builds the strip with initIndicator and stores the fragment arguments,
 * which getItem passes unchanged to each tab fragment it creates. Tapping a title switches the
 * pager, and ViewPagerHelper makes the strip follow the pager's page changes.
 */
package com.yixia.videoeditor.user.mine.ui;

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

import com.yixia.base.utils.ConvertToUtils;
import com.yixia.fragmentmanager.PlaceholderFragment;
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
import com.yixia.videoeditor.user.follow.page.FollowTopicFragment;

public class FollowContainerFragment extends BaseTitleBarFragment {
    FollowTopicFragment topicFragment;
    FollowUserFragment userFragment;
    private MagicIndicator indicator;
    private ViewPager viewPager;

    /**
     * Tab labels by index. Their count sets how many titles the strip shows, while the pager's
     * getCount is fixed at 2, so the two must stay equal.
     */
    private String[] titles = new String[]{"用户", "话题"};

    private Bundle arguments;

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_fragment_follow_container;
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findView(mRootView, R.id.mpuser_follow_vp);
        indicator = (MagicIndicator) findView(mRootView, R.id.mpuser_follow_title_indicator);
        viewPager.setAdapter(new FollowPagerAdapter(getChildFragmentManager()));
        findView(mRootView, R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initIndicator();
        // arguments is assigned only here, and getItem reads it; a tab fragment created before
        // this line would receive null arguments.
        arguments = getArguments();
        setHeaderDividerState(0);
    }

    /**
     * initView must already have assigned indicator and viewPager, because both are used here
     * without a check.
     */
    public void initIndicator() {
        indicator.setBackgroundColor(Color.WHITE);
        CommonNavigator navigator = new CommonNavigator(getContext());
        // Adjust mode, together with a weight of 1 for every title, makes the titles split the
        // strip's width equally.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Color-transition titles blend from the normal color to the selected color as the
                // pager scrolls between tabs.
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                titleView.setNormalColor(Color.parseColor("#97979c"));
                titleView.setSelectedColor(Color.parseColor("#24242c"));
                titleView.setTextSize(16);
                // The bounds check leaves a title blank, rather than throwing, if the navigator
                // asks for an index past the array.
                if (titles != null && titles.length > index) {
                    titleView.setText(titles[index]);
                }
                // Tapping a title moves the pager to that tab's index.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A fixed underline for the selected title. The dp values are converted to pixels,
                // and the negative Y offset shifts the line by 0.2dp.
                LineFixNormalPagerIndicator linePagerIndicator = new LineFixNormalPagerIndicator(context);
                linePagerIndicator.setColors(Color.parseColor("#24242c"));
                linePagerIndicator.setLineHeight(ConvertToUtils.dp2Px(0.6f));
                linePagerIndicator.setYOffset(ConvertToUtils.dp2Px(-0.2f));
                return linePagerIndicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        indicator.setNavigator(navigator);
        // Binding forwards the pager's scroll and selection events to the strip, so the underline
        // and title colors follow swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * FragmentPagerAdapter keeps each created fragment in the child fragment manager and calls
     * getItem only for a position that has none yet, so each tab is normally built once.
     */
    private class FollowPagerAdapter extends FragmentPagerAdapter {
        public FollowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The userFragment and topicFragment fields hold the last instance the pager created for
         * each tab. Any position other than 0 or 1 gets an empty PlaceholderFragment.
         */
        @Override
        public Fragment getItem(int position) {
            PlaceholderFragment fragment;
            if (position == 0) {
                userFragment = new FollowUserFragment();
                userFragment.setArguments(arguments);
                fragment = userFragment;
            } else if (position == 1) {
                topicFragment = new FollowTopicFragment();
                topicFragment.setArguments(arguments);
                fragment = topicFragment;
            } else {
                fragment = new PlaceholderFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two tabs to match the titles array; positions other than 0 and 1 never
            // reach getItem while this stays 2.
            return 2;
        }
    }
}
