/*
 * Shows a picture feed item on top of the base holder's bindings and reports how long it stayed
 * visible. initView adds the root layout and the image view, caches the screen size and creates
 * the statistics record that the base listeners receive. bindFeed fills that record, runs the base
 * bindings, then sizes the image to the screen width while keeping the upload's aspect ratio.
 * Timing starts on attach or when the item reaches 50 percent visibility, and ends on detach or
 * any other visibility report, when the elapsed time is sent and the start time reset.
 */
package com.yixia.smallvideo.video.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.deliver.stats.DeliverRecord;
import com.yixia.smallvideo.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.player.scroll.listener.ScrollListener;

import org.json.JSONException;

public class SmallVideoItemPicHolder extends SmallVideoItemBaseHolder implements ScrollListener {
    private long startTime = 0L;
    public MpImageView picView;
    private int screenHeight, screenWidth;
    private RelativeLayout rootLayout;

    @Override
    public void bindData(Object share) {
        FeedBean feedData = (FeedBean) share;
        bindFeed(feedData);
    }

    public SmallVideoItemPicHolder(View parent) {
        super((ViewGroup) parent, R.layout.smallvideo_item_pic_layout);
    }

    @Override
    protected void initView() {
        // super.initView comes first so that the base views and listeners exist before this
        // holder's own setup.
        super.initView();
        rootLayout = (RelativeLayout) findViewById(R.id.smallvideo_root_view);
        picView = (MpImageView) findViewById(R.id.smallvideo_item_iv);
        screenHeight = DeviceUtils.getScreenHeight(getContext());
        screenWidth = DeviceUtils.getScreenWidth(getContext());
        // Created here, after the base afterInitView has run, but still before any binding, which
        // is when the listeners receive it.
        deliverTracker = new DeliverRecord();
    }

    @Override
    public void bindFeed(FeedBean feed) {
        if (deliverTracker != null) {
            deliverTracker.setSmid(feed.getSmid());
            // The source is user for the current item and story otherwise.
            deliverTracker.setSource(isCurrent ? DeliverConstants.ContentType.user : DeliverConstants.ContentType.story);
            deliverTracker.setMtype(DeliverConstants.Quality.high);
            deliverTracker.setImpressionId(feed.getImpression_id());
        }
        // The record is filled before the base binding, which hands this same record to the click
        // listeners.
        super.bindFeed(feed);
        if (feed == null || feed.getMeta_data() == null || feed.getMeta_data().size() <= 0) {
            return;
        }
        MetaDataBean meta = null;
        try {
            // Only the first metadata entry is used for size and image address.
            meta = feed.getMeta_data().get(0);
            int width = 0, height = 0;
            if (screenHeight > 0 && screenWidth > 0) {
                if (meta != null) {
                    width = screenWidth;
                    // Width divided by height of the upload; a 1080x1920 upload on a 720-wide
                    // screen gives a ratio of 0.5625 and a height of 1280.
                    float ratio = meta.getUpload().getWidth() * 1.0f / (meta.getUpload().getHeight() * 1.0f);
                    height = (int) (width / ratio);
                }
            }
            if (meta != null && width > 0 && height > 0) {
                ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                picView.setLayoutParams(layoutParams);
                String url = meta.getPics().getPic();
                PhotoUtils.setImage(picView, PhotoUtils.getUri(url), width, height);
            } else {
                String url = meta.getPics().getPic();
                PhotoUtils.setImage(picView, PhotoUtils.getUri(url), rootLayout.getWidth(), rootLayout.getHeight());
            }
        } catch (Exception e) {
            // 做一次保护容错，如果图片出现异常，则拿原图显示
            if (meta != null) {
                String url = meta.getPics().getPic();
                PhotoUtils.setImage(picView, PhotoUtils.getUri(url), rootLayout.getWidth(), rootLayout.getHeight());
            }
        }
    }

    @Override
    public void onItemAttached(View view, int position) {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onItemDetached(View view, int position) {
        reportStay();
    }

    @Override
    public void notifyPageChanged(int vis) {
        onVisibilityPercent(vis);

    }

    @Override
    public boolean isScrollable() {
        // Always false, so this item reports that it does not scroll.
        return false;
    }

    public void onVisibilityPercent(int vis) {
        // A report of 50 or more while not timing starts the clock; a lower report, or any report
        // while already timing, sends the elapsed time and resets it.
        if (vis >= 50 && startTime == 0) {
            startTime = System.currentTimeMillis();
        } else {
            reportStay();
        }
    }


    private void reportStay() {
        // A start time of 0 means no timing is running, so a second trigger, such as detach after
        // a low-visibility report, sends nothing.
        if (startTime > 0) {
            try {
                long duration = System.currentTimeMillis() - startTime;
                deliverTracker.setViewDuration(duration);
                DeliverStatistics.getInstance().mediaView(deliverTracker);
                // Reset only after the report is sent; if a JSONException is thrown, the start
                // time stays and a later trigger reports again.
                startTime = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
