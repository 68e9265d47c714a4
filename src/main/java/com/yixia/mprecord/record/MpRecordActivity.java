/*
 * Hosts the capture screen: a ViewPager with two pages, the photo fragment and the record
 * fragment, driven by three tabs. Tab 0 shows page 0, and both tab 1 and tab 2 show page 1. The
 * tab index, kept in currentTab, is what recordFragment.setRecordType receives, and
 * videoTabSelected tells the page listener that page 1 stands for tab 2 rather than tab 1. Other
 * screens call the public methods to switch tabs, change the recording size, or hand the record
 * and media to the editor or publish screens through the router. A destroy that follows a back
 * press starts CompileService.
 */
package com.yixia.mprecord.record;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.yixia.base.BaseApp;
import com.yixia.bean.record.MpRecord;
import com.yixia.mprecord.R;
import com.yixia.mprecord.common.BitmapUtil;
import com.yixia.mprecord.common.EditRouterService;
import com.yixia.mprecord.base.MpRecordBaseActivity;
import com.yixia.mprecord.publish.CompileService;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.mprecord.record.plugin.ITipShowCallBack;
import com.yixia.router.router.YxRouter;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import java.util.ArrayList;
import java.util.List;

public class MpRecordActivity extends MpRecordBaseActivity implements View.OnClickListener,ITipShowCallBack{
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RecordPhotoFragment photoFragment;
    private MpRecordFragment recordFragment;
    /**
     * True only while tab 2 is chosen. It is the only way to tell tab 1 from tab 2, since both map
     * to page 1.
     */
    private boolean videoTabSelected = false;
    /**
     * Tab index 0, 1 or 2, not the pager page index.
     */
    private int currentTab = 0;
    /**
     * Set by a back press and read in onDestroy to decide whether to start CompileService.
     */
    private boolean backPressed = false;

    @Override
    protected int getLayoutId() { return R.layout.mprecord_record_activity; }

    @Override
    protected void initListener() {
        viewPager = (ViewPager) findView(R.id.viewpager_record);
        initPagerAndTabs();
    }

    private void initPagerAndTabs() {
        // Page order follows the order of addFragment calls, so photoFragment is at 0 and
        // recordFragment at 1.
        RecordPagerAdapter adapter = new RecordPagerAdapter(getSupportFragmentManager());
        photoFragment = new RecordPhotoFragment();
        recordFragment = new MpRecordFragment();
        // media and record are not declared in this class; they are inherited and handed to the
        // fragment here, before the adapter is set.
        recordFragment.media = media;
        recordFragment.record = record;
        adapter.addFragment(photoFragment);
        adapter.addFragment(recordFragment);
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.tabsBottom);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.mprecord_record_photo)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.mprecord_record_record_photo)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.mprecord_record_video)));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Example: tapping tab 2 sets the flag, moves the pager to page 1 and sets
                // currentTab to 2. onPageSelected(1) then sees the flag and keeps currentTab at 2
                // instead of reselecting tab 1.
                if (tab.getPosition() == 2) {
                    videoTabSelected = true;
                    viewPager.setCurrentItem(1);
                    currentTab = 2;
                    recordFragment.setRecordType(currentTab);
                } else {
                    videoTabSelected = false;
                    // Tabs 0 and 1 map straight to the pages with the same index.
                    if (tab.getPosition() <= 1) {
                        viewPager.setCurrentItem(tab.getPosition());
                        currentTab = tab.getPosition();
                        recordFragment.setRecordType(currentTab);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Swiping to page 0 while the flag is set falls to the else branch. Selecting tab
                // 0 there runs onTabSelected, which clears the flag.
                if (videoTabSelected && position == 1) {
                    currentTab = 2;
                    recordFragment.setRecordType(currentTab);
                    photoFragment.onPageHidden();
                } else {
                    // Keeps the tab strip in step with swipes, and photoFragment is told when its
                    // page is shown or hidden.
                    tabLayout.getTabAt(position).select();
                    currentTab = position;
                    if (currentTab == 0) {
                        photoFragment.onPageShown();
                    } else {
                        photoFragment.onPageHidden();
                    }
                    recordFragment.setRecordType(currentTab);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    protected void initData() {}

    @Override
    protected void initParams() {
        // Releases the shared YXVideoEditInterface instance. The window then stays on and in
        // portrait for the whole capture session.
        YXVideoEditInterface.getInstance().destroy();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    protected void initAdapter() {}
    @Override
    protected void initView() {}
    @Override
    public void onClick(View v) {  }
    @Override
    public void showOrHide(boolean on) {}


    public void setTabLayoutVisible(boolean visible) {
        tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * currentTab and the record type are set before the tab is selected. The selection then runs
     * onTabSelected, which sets the flag and moves the pager to page 1.
     */
    public void selectVideoTab() {
        currentTab = 2;
        recordFragment.setRecordType(currentTab);
        tabLayout.getTabAt(2).select();
    }

    /**
     * Selecting tab 1 through onTabSelected clears videoTabSelected and shows page 1.
     */
    public void selectRecordPhotoTab() {
        currentTab = 1;
        recordFragment.setRecordType(currentTab);
        tabLayout.getTabAt(1).select();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears BitmapUtil's cache each time the screen returns to the foreground.
        BitmapUtil.clearCache(this);
    }
    public void setRecordMode(boolean isSquare) {
        // Square passes 2 and anything else passes 0 to setRecordSize.
        if (isSquare) {
            recordFragment.setRecordSize(2);
        } else {
            recordFragment.setRecordSize(0);
        }
    }

    /**
     * Does nothing when the record fragment has no camera yet.
     */
    public void markRecordPending() {
        if (recordFragment.camera != null) {
            recordFragment.camera.recordPending = true;
        }
    }


    /**
     * Runs initOutputPath on every call before returning the fragment's media.
     */
    public MpRecordMedia getMedia() {
        recordFragment.initOutputPath();
        return recordFragment.media;
    }

    public MpRecord getRecord() {
        return recordFragment.record;
    }

    /**
     * The editor gets the record and media through EditRouterService, and then the camera, if any,
     * is flagged with recordPending. openPublish below follows the same steps.
     */
    public void openEditor(MpRecord record, MpRecordMedia media) {
        new YxRouter().createRouterService(this, EditRouterService.class).openEditor(record,media);
        markRecordPending();
    }

    public void openPublish(MpRecord record, MpRecordMedia media) {
        new YxRouter().createRouterService(this, EditRouterService.class).openPublish(record,media);
        markRecordPending();
    }

    @Override
    protected void onDestroy() {
        // Only a back press leads to CompileService here, started on the application context with
        // extra_compile_type 3. Other destroy paths start nothing.
        if (backPressed) {
            Log.i("tester", "------onDestroy------");
            Intent compileIntent = new Intent(BaseApp.getApp(), CompileService.class);
            compileIntent.putExtra("extra_compile_type", 3);
            BaseApp.getApp().startService(compileIntent);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        // The flag is set after super handles the back press and is read later in onDestroy.
        backPressed = true;
    }

    /**
     * List-backed pager adapter. Positions come from the order of addFragment calls, and an
     * out-of-range position throws from List.get.
     */
    public class RecordPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }
}
