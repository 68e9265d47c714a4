/*
 * Shows a single video from the router bundle in a two-page ViewPager, with the video on page 0
 * and the author's container on page 1. initView uses a passed FeedBean directly, falls back to
 * loading it by smid through VideoApi.getMediaInfo, and finishes when neither is present. It also
 * forwards an isNextPlay flag to its fragment, and its adapter sizes itself from the pages list.
 * setupPager depends on feedBean and suid being set first. A key press on page 1 returns to page
 * 0.
 */
package com.yixia.smallvideo.video.ui;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.base.keyevent.KeyEventManager;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.smallvideo.R;
import com.yixia.smallvideo.video.api.VideoApi;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.widget.toast.ToastUtils;
import com.yixia.widget.load.BlankLoadingOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个的视频详情页
 * 只需要传递smid即可展示视频详情
 *
 */
public class SmallVideoAloneDetailActivity extends BaseTitleBarActivity implements BaseFragment.BackInSingleActivityListener {

    public ViewPager viewPager;

    private BlankLoadingOverlay loadingView;

    public FeedBean feedBean;

    /**
     * Read by AloneDetailPagerAdapter, whose count is pages.size(); each setupPager call appends
     * two fragments and so raises that count by two.
     */
    public List<BaseFragment> pages = new ArrayList<>();

    /**
     * The pending getMediaInfo call; a new load or onDestroy cancels it.
     */
    private ApiCall2 request;

    private VideoApi feedService;

    private String smid = "";

    public boolean reward = false;

    public String suid = "";

    /**
     * Read from isNextPlay, default false, and passed to SmallVideoAloneFragment, which pauses
     * playback when hidden if it is true.
     */
    public boolean nextPlay = false;

    /**
     * True when the bundle has no FeedBean, that is, when the feed must come from loadFeed.
     */
    public boolean stopVideo = false;

    private View backButton;

    @Override
    protected int getLayoutId() {
        return R.layout.smallvideo_detial_activity;
    }

    @Override
    protected void initView() {

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root_view);
        // Retry reloads by smid; the overlay stays hidden until a request starts.
        loadingView = new BlankLoadingOverlay(this, rootLayout);
        loadingView.setRetryListener(new BlankLoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                loadFeed();
            }
        });
        loadingView.hideLoading();

        // Placed 15dp from the left and one status-bar height from the top.
        backButton = findView(R.id.smallvideo_detial_header_back);
        ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).setMargins(DeviceUtils.dipToPX(this, 15.0F), DeviceUtils.getStatusBarHeight(this), 0 , 0);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.smallvideo_viewpage);

        if(getIntent() != null){
            Bundle bundle = getIntent().getBundleExtra("RouterBundle");
            if(bundle != null) {

                // Only a FeedBean under data is used; suid is read from its user when there is
                // one.
                Object feed = bundle.get("data");
                if(feed != null && feed instanceof FeedBean){
                    feedBean = (FeedBean) feed;
                    if(feedBean.getUser() != null){
                        suid = feedBean.getUser().getSuid();
                    }
                }
                if(feedBean != null){
                    stopVideo = false;
                }else{
                    stopVideo = true;
                }
                // smid, reward and nextPlay are read whether or not a feed was passed; smid
                // matters only when no feed came in.
                smid = bundle.getString("smid");
                reward = bundle.getBoolean("reward", false);
                nextPlay = bundle.getBoolean("isNextPlay", false);
            }
        }

        // Example: a bundle with smid but no data sends one request and builds the pages in its
        // callback, while an empty bundle closes the screen.
        if (feedBean != null) {
            setupPager();
        } else if (StringUtils.isNotEmpty(smid)) {
            loadFeed();
        }else {
            this.finish();
        }
    }

    public void loadFeed() {
        feedService = ApiFactory.createClient().create(VideoApi.class);
        // Cancels any earlier request before issuing a new one.
        if(request != null ) request.cancel();
        request = feedService.getMediaInfo(smid);
        request.enqueue(new SimpleApiCall<FeedBean>() {
            @Override
            public void onComplete(FeedBean o) throws Exception {
                handleFeed(o);
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingView.showLoading();
            }

            // A null response closes the screen; a real one sets feedBean and suid before
            // setupPager reads them, then hides the overlay.
            private void handleFeed(FeedBean data) throws Exception {

                if (data != null) {
                    feedBean = data;
                    if (data.getUser() != null) {
                        suid = data.getUser().getSuid();
                    }
                    setupPager();
                    loadingView.hideLoading();
                } else {
                    finish();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // A failure toasts the error message, swallowing any exception from the toast, and
                // then finishes the activity.
                try{
                    ToastUtils.show(e.getMessage());
                }catch (Exception ee){

                }
                finish();
            }
        });
    }

    /**
     * Page 0 is the single-video fragment, which receives the feed plus the stop, reward and
     * next-play flags. Page 1 is the container fragment keyed by suid, which is taken from the
     * feed's user.
     */
    public void setupPager(){

        SmallVideoAloneFragment detailFragment = new SmallVideoAloneFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", feedBean);
        bundle.putBoolean("isStopVideo", stopVideo);
        bundle.putBoolean("reward", reward);
        bundle.putBoolean("isNextPlay", nextPlay);
        detailFragment.setArguments(bundle);

        SmallVideoContainerFragment containerFragment = new SmallVideoContainerFragment();
        Bundle containBundle = new Bundle();
        containBundle.putString("suid", suid);
        containerFragment.setArguments(containBundle);

        pages.add(detailFragment);
        pages.add(containerFragment);

        // Both fragments are in pages before the adapter is set, because the adapter takes its
        // size and items from that list.
        viewPager.setAdapter(new AloneDetailPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the back button and any other page hides it.
                if (position == 0) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Away from page 0, any key press scrolls back to page 0 and is consumed; on page 0 it is
        // dispatched to the KeyEventManager listeners and then handled normally.
        if(viewPager != null && viewPager.getCurrentItem() != 0){
            resetToFirstPage();
            return true;
        }else{
            KeyEventManager.getInstance(this).getKeyListeners().dispatchKeyEvent(keyCode, event);
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending media request before the activity is destroyed.
        if (request != null) request.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackInSingleActivity() {
        // Fragments call this to leave; it finishes with the exit transition where supported.
        ActivityCompat.finishAfterTransition(this);
    }

    public void resetToFirstPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0, true);
        }
    }

    class AloneDetailPagerAdapter extends FragmentPagerAdapter {

        public AloneDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            // Follows the list size, so it reports 0 until setupPager fills pages.
            return pages.size();
        }
    }

}
