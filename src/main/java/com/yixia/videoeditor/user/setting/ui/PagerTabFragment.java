/*
 * Base for screens that pair a ViewPager with a row of radio buttons acting as tabs. Subclasses
 * supply the button ids, page count, page fragments and a page-change hook. Button taps move the
 * pager through onClick, and page selection checks the matching button and calls onPageChanged.
 * The destroyed flag, set in onDestroyView and cleared in onViewCreated, decides when the adapter
 * removes page fragments.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.yixia.mpuser.R;

import java.lang.reflect.Field;

public abstract class PagerTabFragment extends TitleBarFragment implements View.OnClickListener {
    protected ViewPager viewPager;
    protected ViewGroup radioGroup;
    protected RadioButton[] radioButtons;
    /**
     * Read only in onViewCreated, so a subclass must change it before super.onViewCreated runs.
     */
    protected int offscreenPageLimit = 3;
    private volatile boolean destroyed;

    /**
     * The position indexes radioButtons, so there must be at least as many button ids as pages, or
     * selecting a page throws ArrayIndexOutOfBoundsException.
     */
    protected ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            radioButtons[position].setChecked(true);
            viewPager.setCurrentItem(position);
            onPageChanged(position);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset because the same instance can get a new view after onDestroyView set the flag.
        destroyed = false;
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        radioGroup = (ViewGroup) view.findViewById(R.id.main_radio);
        // When getRadioButtonIds returns null, setup is skipped and the pager gets no adapter; the
        // main_radio view must be a PagerTabNestRadioGroup, or the casts below throw.
        if (bindRadioButtons(view, getRadioButtonIds())) {
            viewPager.setOnPageChangeListener(pageChangeListener);
            viewPager.setOffscreenPageLimit(offscreenPageLimit);
            setupAdapter();
            ((PagerTabNestRadioGroup)radioGroup).setViewPager(viewPager);
            ((PagerTabNestRadioGroup)radioGroup).setOnPageChangeListener(pageChangeListener);
        }
    }


    protected abstract void onPageChanged(int pos);
    protected abstract int[] getRadioButtonIds();
    /**
     * Returns true whenever ids and view are non-null, even for an empty array; each id must exist
     * in the view, because a null lookup fails at setTag.
     */
    private boolean bindRadioButtons(View view, int[] radioIds) {
        boolean binded = false;
        if (radioIds != null && view != null) {
            radioButtons = new RadioButton[radioIds.length];
            for (int i = 0; i < radioIds.length; i++) {
                radioButtons[i]  = (RadioButton) view.findViewById(radioIds[i]);
                radioButtons[i].setTag(i);
                radioButtons[i].setOnClickListener(this);
            }
            binded = true;
        }
        return binded;
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        // Buttons past the page count are ignored; with four buttons and three pages, tapping the
        // fourth leaves the pager where it is.
        if (index < getPageCount()) {
            viewPager.setCurrentItem(index);
        }
    }

    protected abstract int getPageCount();
    protected void setupAdapter() {
        if (viewPager != null) {
            viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return createPage(position);
                }
                @Override
                public int getCount() {
                    return getPageCount();
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Instead of the default detach, a page that is in range while the view lives
                    // is left in place; it is removed only when the count shrank below it or the
                    // view is being destroyed.
                    if (position >= getCount() || destroyed) {
                        FragmentTransaction trans = ((Fragment) object).getFragmentManager().beginTransaction();
                        trans.remove((Fragment) object);
                        trans.commitAllowingStateLoss();
                    }
                }
            });
        }
    }

    protected abstract Fragment createPage(int pos);

    @Override
    public void onDestroyView() {
        // Set before super, so destroyItem calls made during teardown remove their pages.
        destroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空子 FragmentManager
        try {
            // If the field is missing or inaccessible, the exception is ignored and the reference
            // stays.
            Field childFragmentManager =
                    Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }
}
