/*
 * Shows one video's detail as a two-page ViewPager, where page 0 plays the feed item and page 1
 * shows the author's content keyed by suid. initView reads the router bundle and takes one of
 * three routes. A FeedBean in the bundle builds the pages at once; otherwise a non-empty smid
 * triggers loadFeed, which fetches the feed through MediaApi and builds the pages on success; with
 * neither, the activity finishes. setupPager must run only after feedBean and suid are set,
 * because it copies them into fragment arguments. A key press on page 1 returns to page 0 instead
 * of leaving.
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
import com.yixia.feedclick.api.MediaApi;
import com.yixia.smallvideo.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.widget.toast.ToastUtils;
import com.yixia.widget.load.BlankLoadingOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 非视频流的视频详情页
 * 直接通过传递feedBean展示视频详情
 *
 */
public class DisSmallVideoDetailActivity extends BaseTitleBarActivity implements BaseFragment.BackInSingleActivityListener {

    public ViewPager viewPager;

    private BlankLoadingOverlay loadingView;

    public FeedBean feedBean;

    /**
     * Filled by setupPager and read by index in DetailPagerAdapter; each setupPager call appends
     * two more fragments.
     */
    public List<BaseFragment> pages = new ArrayList<>();

    /**
     * The pending media request, cancelled before a new load starts and in onDestroy.
     */
    private ApiCall2 request;

    private MediaApi feedService;

    private String smid = "";

    public String suid = "";

    public boolean reward = false;

    /**
     * Set in initView to true when the bundle carries no FeedBean, so a feed fetched by loadFeed
     * reaches the detail fragment with isStopVideo true.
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
        // Retry reruns loadFeed; the overlay starts hidden and is shown only by the request's
        // onStart.
        loadingView = new BlankLoadingOverlay(this, rootLayout);
        loadingView.setRetryListener(new BlankLoadingOverlay.RetryListener() {
            @Override
            public void onRetry() {
                loadFeed();
            }
        });
        loadingView.hideLoading();

        // The back button is offset 15dp from the left and by the status bar height from the top,
        // so it sits below the status bar.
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

                // Any value under data that is not a FeedBean is ignored; suid stays empty when
                // the feed has no user.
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
                smid = bundle.getString("smid");
                reward = bundle.getBoolean("reward", false);
            }
        }

        // A passed feed wins over smid: a bundle with both builds the pages at once and sends no
        // request.
        if (feedBean != null) {
            setupPager();
        } else if (StringUtils.isNotEmpty(smid)) {
            loadFeed();
        } else {
            this.finish();
        }
    }

    public void loadFeed() {
        feedService = ApiFactory.createClient().create(MediaApi.class);
        // Cancels any earlier request before issuing a new one, so a retry leaves only one request
        // pending.
        if(request != null ) request.cancel();
        request = feedService.fetchMediaInfo(smid);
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

            private void handleFeed(FeedBean data) throws Exception {

                // A null body finishes the activity; otherwise feed and suid are stored before
                // setupPager copies them into the fragments, then the overlay is hidden.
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
                // Any exception raised while showing the error toast is swallowed so that finish()
                // still runs after a failed load.
                try{
                    ToastUtils.show(e.getMessage());
                }catch (Exception ee){

                }
                finish();
            }
        });
    }

    /**
     * Builds the pages in a fixed order: index 0 is the detail fragment holding the feed, and
     * index 1 is the container fragment keyed by suid. suid is taken from the feed's user.
     */
    public void setupPager(){

        SmallVideoDetailFragment detailFragment = new SmallVideoDetailFragment();
        Bundle bundle = new Bundle();

        bundle.putBoolean("isStopVideo", stopVideo);
        bundle.putSerializable("data", feedBean);
        bundle.putBoolean("reward", reward);
        detailFragment.setArguments(bundle);

        SmallVideoContainerFragment containerFragment = new SmallVideoContainerFragment();
        Bundle containBundle = new Bundle();
        containBundle.putString("suid", suid);
        containerFragment.setArguments(containBundle);

        pages.add(detailFragment);
        pages.add(containerFragment);

        // The adapter reads pages by index, so both fragments are added before it is attached.
        viewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The back button is shown on page 0 and hidden on any other page.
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

        // Any key, not only back, pressed while page 1 is showing scrolls back to page 0 and is
        // consumed. On page 0 the key goes to the KeyEventManager listeners first and then to the
        // default handling.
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
        if (request != null) request.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackInSingleActivity() {
        // Called by a fragment through BackInSingleActivityListener; finishes the activity,
        // running its exit transition where supported.
        ActivityCompat.finishAfterTransition(this);
    }

    public void resetToFirstPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0, true);
        }
    }

    class DetailPagerAdapter extends FragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 2 to match the two fragments setupPager adds.
            return 2;
        }
    }

}
