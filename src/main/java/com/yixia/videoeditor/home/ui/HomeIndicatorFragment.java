/*
 * Builds a two-page pager, home feed at 0 and nearby feed at 1, under a strip of equal-width tab
 * titles, and lets the host send the visible page back to its top. onViewCreated gives the pager
 * an adapter that records each page it instantiates in pages, then binds the indicator to the
 * pager so that swipes and title taps stay in step. onPageShown reads the pager's current index
 * and looks that page up in pages. It does nothing until the view has been created and the pager
 * has instantiated that page.
 */
package com.yixia.videoeditor.home.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.miaopai.nearby.NearbyFragment;
import com.yixia.mp_home.R;
import com.yixia.video.videoeditor.uilibs.magicindicator.MagicIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.ViewPagerHelper;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.indicators.LineFixNormalPagerIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Root page of the home tab: a top indicator over the home feed (0) and the nearby feed (1).
 */
public class HomeIndicatorFragment extends BaseFragment {

    /**
     * The length of this array is the page count and the title count of both adapters. pages has
     * only two slots, and getItem maps every non-zero index to the nearby feed, so all three must
     * agree.
     */
    private final int[] titles = new int[]{R.string.mphome_indicator_feed, R.string.mphome_indicator_nearby};

    /**
     * The page the pager holds at each index, also after the child FragmentManager restored it.
     */
    private final BaseFeedFragment[] pages = new BaseFeedFragment[2];

    /**
     * Title clicks and onPageShown read and set the current page through this field; it is null
     * before onViewCreated.
     */
    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mphome_home_indicator_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) findView(view, R.id.mphome_indicator_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when the child FragmentManager holds no
                // fragment for this position yet; a fragment restored after recreation is reused
                // instead.
                return position == 0 ? new HomeFeedFragment() : new NearbyFragment();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super returns either the restored fragment or the new one from getItem, so
                // recording it here rather than in getItem keeps pages right after a state
                // restore. The cast requires both page classes to be BaseFeedFragment.
                Object page = super.instantiateItem(container, position);
                pages[position] = (BaseFeedFragment) page;
                return page;
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        });

        MagicIndicator indicator = (MagicIndicator) findView(view, R.id.mphome_indicator);
        indicator.setBackgroundColor(Color.WHITE);
        CommonNavigator navigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles over the whole width, and with getTitleWeight returning 1
        // for each, every title gets an equal share.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // This title view blends its text from the normal color to the selected color as
                // the pager scrolls between pages.
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(Color.parseColor("#97979c"));
                titleView.setSelectedColor(Color.parseColor("#24242c"));
                titleView.setTextSize(16);
                titleView.setText(titles[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the pager is moved here; the indicator line and title colors follow
                        // through the binding made at the end of onViewCreated.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LineFixNormalPagerIndicator line = new LineFixNormalPagerIndicator(context);
                line.setColors(Color.parseColor("#24242c"));
                // dp2Px turns 2 dp into pixels, so the line keeps the same height on any screen
                // density.
                line.setLineHeight(ConvertToUtils.dp2Px(2));
                return line;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        indicator.setNavigator(navigator);
        // The binding forwards the pager's scroll and selection events to the indicator; without
        // it, swipes would not move the line or recolor the titles.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Called when the home tab is selected again at its root: the page on screen goes back to its
     * top, and the home feed also refreshes.
     */
    public void onPageShown() {
        // No pager exists before onViewCreated, so a call that comes that early has nothing to act
        // on.
        if (viewPager == null) {
            return;
        }
        // A slot stays null until the adapter has instantiated that index, which is why the result
        // is checked before use.
        BaseFeedFragment page = pages[viewPager.getCurrentItem()];
        if (page != null) {
            page.scrollToTop();
            // Both pages scroll to the top, but only the home feed also reloads.
            if (page instanceof HomeFeedFragment) {
                ((HomeFeedFragment) page).autoRefreshFeeds();
            }
        }
    }
}
