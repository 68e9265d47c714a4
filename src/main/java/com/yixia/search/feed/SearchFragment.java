/*
 * Runs a search screen: a text field sits above a tab strip that is bound to a ViewPager holding
 * four search pages. Non-empty text searches the page in view, and empty text asks that page for
 * its history. Switching pages resets the new page when the input is empty, or refreshes it with
 * the keyword when it is not. The pages list built in onViewCreated is shared by the pager adapter
 * and by the dispatch methods, which pick a page by index and cast it to a fixed class, so page
 * order must match the title array.
 */
package com.yixia.search.feed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yixia.ad.AdManager;
import com.yixia.base.config.Global;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.deliver.CommonParams;
import com.yixia.mpsearch.R;
import com.yixia.search.SoftInputUtils;
import com.yixia.video.videoeditor.uilibs.magicindicator.MagicIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.ViewPagerHelper;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.indicators.LineFixNormalPagerIndicator;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TextView cancelView;
    private EditText searchInput;
    private ImageView clearButton;
    /**
     * Filled once in onViewCreated. Each index must hold the class the dispatch methods cast it
     * to: 0 TopicSearchFragment, 1 UserSearchFragment, 2 SearchResultFragment, 3
     * MapSearchFragment.
     */
    private List<BaseFragment> pages = new ArrayList<>();
    /**
     * Loaded from resources in onViewCreated. Its length sets both the number of tabs and the
     * number of pages.
     */
    private String[] titles;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the inflater ignores the layout root's layout_ attributes. The fragment
        // manager attaches the returned view itself.
        return inflater.inflate(R.layout.mp_search_fragment_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        magicIndicator = view.findViewById(R.id.mp_search_header_magicindicator);
        viewPager = view.findViewById(R.id.view_pager);
        cancelView = view.findViewById(R.id.mp_search_header_cancle);
        searchInput = view.findViewById(R.id.mp_search_header_editext);
        clearButton = view.findViewById(R.id.mp_search_header_clear_iv);
        // Hidden until the text watcher sees non-empty text.
        clearButton.setVisibility(View.GONE);

        titles = getResources().getStringArray(R.array.feed_search_title);
        // Both listener fields are initialised when the object is built, so they are non-null by
        // the time they are attached here.
        searchInput.setOnEditorActionListener(editorActionListener);
        searchInput.addTextChangedListener(textWatcher);
        //初始化监听
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchInput != null) {
                    // Emptying the field also fires the watcher's empty branch, which calls
                    // loadHistory before the call below runs.
                    searchInput.setText("");
                    loadHistory();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        // The tab count comes from titles, not pages, so the strip can be built before the pages
        // exist.
        setupNavigator();
        // One page per title, so the pager and the tab strip have the same count. With four
        // titles there are four tabs and four pages.
        BaseFragment[] tabPages = {new TopicSearchFragment(), new UserSearchFragment(), new SearchResultFragment(), new MapSearchFragment()};
        for (int i = 0; i < titles.length; i++) {
            pages.add(tabPages[i]);
        }

        // With four pages, a limit of four keeps every neighbour of any page alive, so switching
        // tabs does not tear down page views that the dispatch methods cast and call.
        viewPager.setOffscreenPageLimit(pages.size());
        // The child manager is used because the pages live inside this fragment rather than
        // directly in the activity.
        SearchPagerAdapter adapter = new SearchPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // The listener is attached before the preset position below is applied. A move from 0
        // therefore fires onPageSelected while the input is still empty, which runs
        // resetCurrentPage on that page.
        viewPager.addOnPageChangeListener(pageChangeListener);


        DeviceUtils.showSoftInput(getContext(), searchInput);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // -1 means no preselected tab. For example, pos 2 opens the third page.
            int position = bundle.getInt("pos", -1);
            if (position != -1) {
                viewPager.setCurrentItem(position);
            }
        }
        // The reward video is loaded and shown only when the search-ad flag from Global is on.
        if (new Global().isSearchAdShow()) {
            AdManager.getInstance().loadRewardVideo();
            AdManager.getInstance().showRewardVideo(getActivity(), null);
        }
    }

    public void setupNavigator() {
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode splits the width among the tabs. Because every title weight is 1.0, four
        // titles each get a quarter.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A missing title array yields an empty strip rather than a crash.
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // This title view blends between the normal and selected colours as the pager
                // scrolls.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setTextSize(16f);
                simplePagerTitleView.setNormalColor(Color.parseColor("#97979c"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#24242c"));
                // An index past the title array leaves the tab text blank.
                if (titles != null && titles.length > index) {
                    simplePagerTitleView.setText(titles[index]);
                }
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moving the pager here fires onPageSelected, so a tap gets the same reset
                        // or refresh as a swipe.
                        viewPager.setCurrentItem(index);
                    }
                });
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LineFixNormalPagerIndicator indicator = new LineFixNormalPagerIndicator(context);
                indicator.setColors(Color.parseColor("#24242c"));
                // dp2Px turns the density-independent sizes into pixels for the indicator's
                // thickness and offset.
                indicator.setLineHeight(ConvertToUtils.dp2Px(0.6f));
                indicator.setYOffset(ConvertToUtils.dp2Px(-0.2f));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the strip follow the pager's scroll and selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Only the keyboard's search action triggers a search. Returning false leaves the
            // event unconsumed.
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
            }
            return false;
        }
    };

    /**
     * The page shown receives the keyword, each by its own call (refreshCurrentPage). Empty input
     * shows a toast instead. Through the text watcher that toast never fires, because the watcher
     * calls this only with non-empty text. So it comes from the keyboard search key on an empty
     * field.
     */
    public void performSearch() {
        // Both the pager and non-empty text are required. Otherwise the empty-input toast is
        // shown.
        if (viewPager != null && StringUtils.isNotEmpty(searchInput.getText().toString())) {
            if (pages != null && pages.size() > 0) {
                if (searchInput != null
                        && StringUtils.isNotEmpty(searchInput.getText().toString())) {
                    // The page is refreshed first, then an analytics event records the keyword
                    // through CommonParams.searchParams.
                    refreshCurrentPage();
                    MobclickAgent.onEvent(getActivity(), "search", CommonParams.searchParams(
                            searchInput.getText().toString()));
                }
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.feed_search_editext_emty));
        }
    }

    /**
     * Exactly one block can match, the one for the current item. For example, with current item 2
     * only SearchResultFragment.loadHistory runs.
     */
    public void loadHistory() {
        if (viewPager != null) {

            // The size check only rules out an empty list. The fixed indexes rely on onViewCreated
            // having added one page per title.
            if (viewPager.getCurrentItem() == 0
                    && pages != null && pages.size() > 0 && pages.get(0) != null
                    && pages.get(0) instanceof TopicSearchFragment) {
                ((TopicSearchFragment) pages.get(0)).loadHistory();
            }

            if (viewPager.getCurrentItem() == 1
                    && pages != null && pages.size() > 0 && pages.get(1) != null
                    && pages.get(1) instanceof UserSearchFragment) {
                ((UserSearchFragment) pages.get(1)).loadHistory();
            }

            if (viewPager.getCurrentItem() == 2
                    && pages != null && pages.size() > 0 && pages.get(2) != null
                    && pages.get(2) instanceof SearchResultFragment) {
                ((SearchResultFragment) pages.get(2)).loadHistory();
            }

            if (viewPager.getCurrentItem() == 3
                    && pages != null && pages.size() > 0 && pages.get(3) != null
                    && pages.get(3) instanceof MapSearchFragment) {
                ((MapSearchFragment) pages.get(3)).loadHistory();

            }
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit that leaves text runs a full search. Typing "ab" searches "a" and then
            // "ab" on the page in view.
            if (StringUtils.isNotEmpty(s.toString())) {
                Logger.e("jdoe", "搜索 = " + s.toString());
                if (clearButton != null) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // performSearch re-reads the field instead of using s, so both hold the same text
                // here.
                performSearch();
            } else {
                if (clearButton != null) {
                    clearButton.setVisibility(View.GONE);
                }
                Logger.e("jdoe", "搜索为空 开始加载历史");
                // When the field becomes empty, the page in view shows history instead of results.
                loadHistory();
            }
        }
    };


    /**
     * Setting the text fires the watcher, so a non-empty keyword searches the current page
     * immediately.
     */
    public void setSearchText(String keyword) {
        if (searchInput != null) {
            searchInput.setText(keyword);
            // The cursor is moved past the last character. For "cat" the selection becomes 3.
            searchInput.setSelection(searchInput.getText().length());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard opened in onViewCreated is hidden whenever the screen pauses.
        SoftInputUtils.hideSoftInput(getActivity());
    }

    /**
     * getItem returns the prebuilt instances from pages. The pager therefore shows the same
     * objects that the dispatch methods cast and call.
     */
    class SearchPagerAdapter extends FragmentPagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // resetCurrentPage acts only on empty input and refreshCurrentPage only on non-empty
            // input, so at most one of them does work for a given selection.
            if (searchInput != null) {
                resetCurrentPage();
                refreshCurrentPage();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void resetCurrentPage() {
        // This mirrors loadHistory but calls each page's own reset method: reloadHistory, refresh
        // or refreshHistory.
        if (viewPager != null && StringUtils.isEmpty(searchInput.getText().toString())) {

            if (viewPager.getCurrentItem() == 0
                    && pages != null && pages.size() > 0 && pages.get(0) != null
                    && pages.get(0) instanceof TopicSearchFragment) {
                ((TopicSearchFragment) pages.get(0)).reloadHistory();
            }

            if (viewPager.getCurrentItem() == 1
                    && pages != null && pages.size() > 0 && pages.get(1) != null
                    && pages.get(1) instanceof UserSearchFragment) {
                ((UserSearchFragment) pages.get(1)).reloadHistory();
            }

            if (viewPager.getCurrentItem() == 2
                    && pages != null && pages.size() > 0 && pages.get(2) != null
                    && pages.get(2) instanceof SearchResultFragment) {
                ((SearchResultFragment) pages.get(2)).refresh();
            }

            if (viewPager.getCurrentItem() == 3
                    && pages != null && pages.size() > 0 && pages.get(3) != null
                    && pages.get(3) instanceof MapSearchFragment) {
                ((MapSearchFragment) pages.get(3)).refreshHistory();
            }

        }
    }

    /**
     * A page searches again when its stored keyword differs from the input. When the keyword
     * matches, it searches only if the page's flag allows it. For pages 0 and 1 that means not yet
     * loaded. For pages 2 and 3 it means not currently loading.
     */
    private void refreshCurrentPage() {
        if (viewPager != null && StringUtils.isNotEmpty(searchInput.getText().toString())) {
            if (viewPager.getCurrentItem() == 0
                    && pages != null && pages.size() > 0 && pages.get(0) != null
                    && pages.get(0) instanceof TopicSearchFragment) {
                TopicSearchFragment fragment = (TopicSearchFragment) pages.get(0);
                if (searchInput != null
                        && StringUtils.isNotEmpty(searchInput.getText().toString())) {
                    // keyword is dereferenced, so each page must keep it non-null before the first
                    // refresh.
                    if (fragment.keyword.equals(searchInput.getText().toString())) {
                        // The same keyword with hotLoaded already true skips the call, so
                        // returning to this tab does not reload it.
                        if (!fragment.hotLoaded) {
                            fragment.onKeywordChanged(searchInput.getText().toString());
                        }
                    } else {
                        fragment.onKeywordChanged(searchInput.getText().toString());
                    }
                }
            }

            if (viewPager.getCurrentItem() == 1
                    && pages != null && pages.size() > 0 && pages.get(1) != null
                    && pages.get(1) instanceof UserSearchFragment) {
                if (searchInput != null
                        && StringUtils.isNotEmpty(searchInput.getText().toString())) {
                    UserSearchFragment fragment = (UserSearchFragment) pages.get(1);
                    if (fragment.keyword.equals(searchInput.getText().toString())) {
                        if (!fragment.hasLoaded) {
                            fragment.onKeywordChanged(searchInput.getText().toString());
                        }
                    } else {
                        fragment.onKeywordChanged(searchInput.getText().toString());
                    }
                }
            }

            if (viewPager.getCurrentItem() == 2
                    && pages != null && pages.size() > 0 && pages.get(2) != null
                    && pages.get(2) instanceof SearchResultFragment) {
                if (searchInput != null
                        && StringUtils.isNotEmpty(searchInput.getText().toString())) {
                    SearchResultFragment fragment = (SearchResultFragment) pages.get(2);
                    // Example: stored keyword "cat", input "cat", loading false, so the search is
                    // repeated. With loading true it is skipped.
                    if (fragment.keyword.equals(searchInput.getText().toString())) {
                        if (!fragment.loading) {
                            fragment.search(searchInput.getText().toString());
                        }
                    } else {
                        fragment.search(searchInput.getText().toString());
                    }
                }
            }


            if (viewPager.getCurrentItem() == 3
                    && pages != null && pages.size() > 0 && pages.get(3) != null
                    && pages.get(3) instanceof MapSearchFragment) {
                MapSearchFragment fragment = (MapSearchFragment) pages.get(3);
                if (searchInput != null
                        && StringUtils.isNotEmpty(searchInput.getText().toString())) {
                    if (fragment.keyword.equals(searchInput.getText().toString())) {
                        // Unlike the first two pages, the map page reruns a matching keyword
                        // whenever it is idle, not just until its first load.
                        if (!fragment.isLoading) {
                            fragment.search(searchInput.getText().toString());
                        }
                    } else {
                        fragment.search(searchInput.getText().toString());
                    }
                }
            }
        }
    }
}
