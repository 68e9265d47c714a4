/*
 * Shows three tabs (recommended, Weibo and contacts) in a ViewPager, with a MagicIndicator title
 * strip kept in step with it. onViewCreated fills the tab titles, reads the optional "type"
 * argument as the starting tab, installs TabPagerAdapter and only then calls setupIndicator,
 * because the indicator's click handlers and binding use viewPager. The adapter gets each tab
 * fragment from createFragment, which builds one instance per position and caches it.
 * instantiateItem re-caches whatever the FragmentManager returns, so the recommend tab's callbacks
 * can switch tabs and refresh the cached contacts fragment.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.mpuser.R;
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
 * 发现用户页面（推荐、微博、通讯录三个标签）
 */
public class DiscoveryUserFragment extends BaseFragment implements RecommendFriendsFragment.Callback, RecommendFriendsFragment.StateListener {
    private MagicIndicator magicIndicator;
    private CommonNavigator navigator;//模块指示器
    private ViewPager viewPager;
    /**
     * The three tab fragments are cached here, either by createFragment or by
     * TabPagerAdapter.instantiateItem, and are reused for the life of this fragment.
     */
    private RecommendFriendsFragment recommendFragment;
    private SinaFriendFragment weiboFragment;
    private PhoneContactsFragment contactsFragment;
    /**
     * Taken from the "type" argument and passed on as is, so 0 opens recommended, 1 Weibo and 2
     * contacts.
     */
    private int initialTab = 0;//初始时候显示的页面号
    /**
     * Holds three entries to match TabPagerAdapter.getCount, which returns 3, so each pager page
     * has one title.
     */
    private String[] tabTitles = new String[3];
    private TextView titleText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpuser_discovery_user, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleText = (TextView) view.findViewById(R.id.titleText);
        view.findViewById(R.id.titleLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.mp_fllow_user_header_magicindicator);
        // The titles must be filled before setupIndicator, because the navigator's getTitleView
        // reads tabTitles when it builds each title view.
        titleText.setText(R.string.discoveryuser_title);
        tabTitles[0] = getResources().getString(R.string.discoveryuser_recommend);
        tabTitles[1] = getResources().getString(R.string.discoveryuser_weibo);
        tabTitles[2] = getResources().getString(R.string.discoveryuser_contacts);
        if (getArguments() != null) {
            initialTab = getArguments().getInt("type", 0);
        }

        // Uses the child fragment manager, so the tab fragments are nested in this fragment and
        // follow its lifecycle.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        // A limit of 3 keeps all three tab fragments alive, so switching tabs never destroys one
        // and contactsFragment keeps its view when onContactsUploaded refreshes it.
        viewPager.setOffscreenPageLimit(3);
        setupIndicator();
        // Telling the indicator first makes it highlight the starting tab as well as the pager
        // moving to it.
        if (viewPager != null && magicIndicator != null) {
            magicIndicator.onPageSelected(initialTab);
            viewPager.setCurrentItem(initialTab);
        }
    }

    /**
     * 依据位置创建fragment
     */
    private Fragment createFragment(int position) {
        // Returns the cached fragment for positions 0 to 2 and null for any other position. Each
        // call gives the fragment a new arguments bundle holding the position and a type string.
        BaseFragment fragment = null;
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                if (recommendFragment == null) {
                    recommendFragment = new RecommendFriendsFragment();
                    // Registering this fragment as Callback and StateListener is how onWeiboBound
                    // and onContactsUploaded get called.
                    recommendFragment.setCallback(this);
                    recommendFragment.setStateListener(this);
                }
                fragment = recommendFragment;
                bundle.putInt("postion", position);
                bundle.putString("type", "income");
                fragment.setArguments(bundle);
                break;
            case 1:
                if (weiboFragment == null) {
                    weiboFragment = new SinaFriendFragment();
                }
                fragment = weiboFragment;
                bundle.putInt("postion", position);
                bundle.putString("type", "disburse");
                fragment.setArguments(bundle);
                break;
            case 2:
                if (contactsFragment == null) {
                    contactsFragment = new PhoneContactsFragment();

                }
                fragment = contactsFragment;
                bundle.putInt("postion", position);
                bundle.putString("type", "withdraw");
                fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Moves the pager back to the first tab. It does nothing before onViewCreated has set
     * viewPager.
     */
    public void selectRecommendTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }

    }

    /**
     * 设置指示器
     */
    public void setupIndicator() {
        magicIndicator.setBackgroundColor(Color.WHITE);
        navigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles across the strip's width, and getTitleWeight returns 1.0
        // for every tab, so all three share it equally.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                simplePagerTitleView.setNormalColor(Color.parseColor("#97979c"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#24242c"));
                simplePagerTitleView.setTextSize(16);
                // Guards the array read, so a position past the titles gets a title view with no
                // text instead of an exception.
                if (tabTitles != null && tabTitles.length > position) {
                    simplePagerTitleView.setText(tabTitles[position]);
                }
                // A tap on a title moves the pager to that tab. The pager then reports the change
                // back to the indicator through the ViewPagerHelper binding.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LineFixNormalPagerIndicator indicator = new LineFixNormalPagerIndicator(context);
                indicator.setColors(Color.parseColor("#24242c"));
                // Line height and offset are given in dp and converted to pixels, so the underline
                // keeps the same look at any screen density.
                indicator.setLineHeight(ConvertToUtils.dp2Px(0.6f));
                indicator.setYOffset(ConvertToUtils.dp2Px(-0.2F));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binds the indicator to the pager, so swipes move the underline and the title colours.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }


    @Override
    public void onWeiboBound() {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }

    }

    @Override
    public void onContactsUploaded() {
        if (viewPager != null) {
            viewPager.setCurrentItem(2);
        }
        if (contactsFragment != null) {
            contactsFragment.refreshUnbindState();
        }

    }

    /**
     * Serves the three tabs from the child fragment manager. FragmentPagerAdapter keeps each
     * fragment it creates and only detaches it when the page leaves the pager.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass either finds an existing fragment by its tag or calls getItem, so
            // item may be one that the system restored.
            Object item = super.instantiateItem(container, position);
            // Restored fragments skip getItem, so the cached fields and listeners are set here.
            if (position == 0) {
                recommendFragment = (RecommendFriendsFragment) item;
                recommendFragment.setCallback(DiscoveryUserFragment.this);
                recommendFragment.setStateListener(DiscoveryUserFragment.this);
            } else if (position == 1) {
                weiboFragment = (SinaFriendFragment) item;
            } else if (position == 2) {
                contactsFragment = (PhoneContactsFragment) item;
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

}
