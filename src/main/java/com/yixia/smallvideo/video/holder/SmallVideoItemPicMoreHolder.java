/*
 * Binds a feed item that carries several pictures to a horizontal pager, and times how long the
 * item stays on view for a media-view report. bindFeed fills the report record, lets the base
 * holder bind shared parts, and then calls bindPictures. bindPictures sizes each picture to the
 * screen width, builds a fresh PicPagerAdapter and resets the "1/n" text. The adapter inflates one
 * page per picture and loads that page's image when the pager instantiates it. Attach, detach and
 * notifyPageChanged start and stop the shared startTime, and reportDuration sends the elapsed
 * time.
 */
package com.yixia.smallvideo.video.holder;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.deliver.stats.DeliverRecord;
import com.yixia.smallvideo.R;
import com.yixia.smallvideo.video.view.SmallVideoLoveView;
import com.yixia.ui.image.MpScaleType;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.player.scroll.listener.ScrollListener;
import com.yixia.widget.dotview.InstaDotView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SmallVideoItemPicMoreHolder extends SmallVideoItemBaseHolder implements ScrollListener {

    private RelativeLayout rootLayout;
    public MpImageView picImage;
    private ViewPager picPager;
		private InstaDotView dotIndicator;
    private TextView pageIndicator;
    private PicPagerAdapter pagerAdapter;
    /**
     * Parallel arrays indexed by picture position. An entry left at 0 means no size was computed,
     * and bindPage then falls back to the root layout size.
     */
    private int[] picWidths, picHeights;
    /**
     * Start of the current exposure in epoch milliseconds; 0 means no exposure is being timed.
     */
    private long startTime = 0;

    @Override
    public void bindData(Object data) {
        bindFeed((FeedBean) data);
    }

    public SmallVideoItemPicMoreHolder(View view) {
        super((ViewGroup) view, R.layout.smallvideo_item_pic_more_layout);
    }

    @Override
    protected void initView() {
        super.initView();
        rootLayout = (RelativeLayout) findViewById(R.id.smallvideo_root_view);
        picImage = (MpImageView) findViewById(R.id.smallvideo_item_iv);
        picPager = (ViewPager) findViewById(R.id.smallvideo_more_pic_viewpae);
				dotIndicator = (InstaDotView) findViewById(R.id.smallvideo_item_viewpager_spot);
        pageIndicator = (TextView) findViewById(R.id.feed_more_item_pic_indicator);

        // The record is created here, so bindFeed and reportDuration can use deliverTracker once
        // initView has run.
        deliverTracker = new DeliverRecord();

    }

    @Override
    public void bindFeed(FeedBean data) {
        if (deliverTracker != null) {
            deliverTracker.setSmid(data.getSmid());
            // Source is user when isCurrent is set and story otherwise; picture items are always
            // reported with high quality.
            deliverTracker.setSource(isCurrent ? DeliverConstants.ContentType.user : DeliverConstants.ContentType.story);
            deliverTracker.setMtype(DeliverConstants.Quality.high);
            deliverTracker.setImpressionId(data.getImpression_id());
        }
        super.bindFeed(data);
        bindPictures(data);
    }

    public void bindPictures(FeedBean info) {
        try {
            // Sizes are computed only for a non-empty list. bindPage checks the array lengths
            // against the page count before it trusts them.
            if (info != null && info.getMeta_data() != null && info.getMeta_data().size() > 0) {
                picWidths = new int[info.getMeta_data().size()];
                picHeights = new int[info.getMeta_data().size()];

                int screenHeight = DeviceUtils.getScreenHeight(getContext());
                int screenWidth = DeviceUtils.getScreenWidth(getContext());
                // A non-positive screen size leaves every entry at 0, which sends bindPage to the
                // root-layout fallback.
                if (screenHeight > 0 && screenWidth > 0) {
                    // each picture fills the screen width and keeps its aspect ratio
                    for (int i = 0; i < info.getMeta_data().size(); i++) {
                        MetaDataBean bean = info.getMeta_data().get(i);
                        if (bean != null && bean.getUpload() != null) {
                            picWidths[i] = screenWidth;
                            // Keeps the upload's aspect ratio at full screen width: a 1920x1080
                            // upload on a 1080-wide screen gives a ratio of 1.777…, and 1080 /
                            // 1.777… = 607.5, which is truncated to 607.
                            picHeights[i] = (int) (screenWidth / (bean.getUpload().getWidth() * 1f / (bean.getUpload().getHeight() * 1f)));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("mingyu", e.toString());
        }

        // A new adapter for each bind starts with an empty list, which is what lets setMetaData
        // accept the new pictures.
        pagerAdapter = new PicPagerAdapter();
        // A missing list becomes an empty one, so the pager gets no pages and the indicator reads
        // 1/0.
        List<MetaDataBean> metaData = info.getMeta_data() != null ? info.getMeta_data() : new ArrayList<MetaDataBean>();
        pagerAdapter.setMetaData(metaData);
        pageIndicator.setText("1/" + metaData.size());
        picPager.setAdapter(pagerAdapter);

    }

    /**
     * 翻页监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            if (pageIndicator != null) {
                // Page indexes are zero-based, so selecting index 2 of 5 pages shows 3/5.
                pageIndicator.setText((i + 1) + "/" + pagerAdapter.getCount());
            }
						dotIndicator.setCurrentPage(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * 多图的adapter
     */
    private class PicPagerAdapter extends PagerAdapter {

        /**
         * Starts empty; setMetaData replaces it only while it is still empty.
         */
        private List<MetaDataBean> metaDataList = new ArrayList<MetaDataBean>();

        /**
         * Holds one inflated page per picture, created up front and reused by instantiatePage, so
         * getCount equals the number of pictures.
         */
        public List<View> pageViews = new ArrayList<View>();

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return instantiatePage(container, position);
        }

        public void setMetaData(List<MetaDataBean> metaDtaList) {
            pageViews.clear();
            // Pictures are taken only while the current list is empty; a fresh adapter from
            // bindPictures always meets this.
            if (metaDataList != null && metaDataList.size() == 0) {
                metaDataList = metaDtaList;
                picPager.setOnPageChangeListener(pageChangeListener);
                for (int i = 0; i < metaDtaList.size(); i++) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.smallvideo_pic_more_layout, null);
                    pageViews.add(view);
                }
							// The dot count comes from the inflated pages and is set before
							// notifyDataSetChanged.
							dotIndicator.setNoOfPages(pageViews.size());
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-instantiate every page on
            // notifyDataSetChanged.
            return POSITION_NONE;
        }


        public View instantiatePage(ViewGroup container, int position) {
            View view = pageViews.get(position);
            // A cached page may still sit in a container from an earlier instantiation, and a view
            // can have only one parent, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            // Binding runs on every instantiation, so the image is requested again each time a
            // page comes back into range.
            bindPage(position, ((RelativeLayout) view));
            container.addView(pageViews.get(position)
                    , new ViewGroup.LayoutParams(
                            ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT));

            return pageViews.get(position);
        }


        public void bindPage(int position, RelativeLayout rootView) {
            String smallImgUrl = metaDataList.get(position).getPics().getPic();
            MpImageView mpImageView = (MpImageView) rootView.findViewById(R.id.mpuilibs_gallery_photo);
            final SmallVideoLoveView picLoveView = (SmallVideoLoveView) rootView.findViewById(R.id.smallvideo_love_view);
            picLoveView.setLoveClickCallBack(loveCallback);

            // The first page is stretched to its bounds with FIT_XY; later pages use CENTER_CROP.
            if (position == 0) {
                //设置fresco的scaleType
                GenericDraweeHierarchy hierarchy = mpImageView.getHierarchy();
                if (hierarchy != null) {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                }

            } else {
                //设置fresco的scaleType
                GenericDraweeHierarchy hierarchy = mpImageView.getHierarchy();
                if (hierarchy != null) {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                }
            }
            mpImageView.setExtraScaleType(MpScaleType.EXTRA_SCALETYPE_FIT_X_START);
            try {
                // Precomputed sizes are used only when both arrays match the page count and this
                // page's entries are non-zero. In that case the view is resized to them and the
                // image is requested at that size.
                if (picWidths != null && picHeights != null && (picWidths.length == pageViews.size())
                        && (picHeights.length == pageViews.size()) && picWidths[position] != 0 && picHeights[position] != 0) {
                    ViewGroup.LayoutParams layoutParams = mpImageView.getLayoutParams();
                    layoutParams.width = picWidths[position];
                    layoutParams.height = picHeights[position];
                    mpImageView.setLayoutParams(layoutParams);
                    PhotoUtils.setImage(mpImageView, PhotoUtils.getUri(smallImgUrl), picWidths[position], picHeights[position], 1);
                } else {
                    // Otherwise the image is requested at the root layout's current size.
                    PhotoUtils.setImage(mpImageView, PhotoUtils.getUri(smallImgUrl), rootLayout.getWidth(), rootLayout.getHeight(), 1);
                }
            } catch (Exception e) {
                // A failure in the sized path also falls back to the root layout size.
                PhotoUtils.setImage(mpImageView, PhotoUtils.getUri(smallImgUrl), rootLayout.getWidth(), rootLayout.getHeight(), 1);
            }


        }
    }


    @Override
    public void onItemAttached(View view, int position) {
        //开始曝光时间计算
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onItemDetached(View view, int position) {
        //结束曝光统计
        reportDuration();
    }

    @Override
    public void notifyPageChanged(int position) {

        trackExposure(position);
    }

    public void trackExposure(int position) {
        // A position of 50 or more starts timing when none is running; any other call reports. For
        // example, 60 with startTime 0 starts the timer, and a second call with 60 reports.
        if (position >= 50 && startTime == 0) {
            //开始
            startTime = System.currentTimeMillis();
        } else {
            //结束
            reportDuration();
        }
    }


    private void reportDuration() {
        // Nothing is sent unless an exposure is running. startTime is reset only after a
        // successful report, so after a JSONException the timer keeps running until the next call.
        if (startTime > 0) {
            try {
                long time = System.currentTimeMillis() - startTime;
                deliverTracker.setViewDuration(time);
                DeliverStatistics.getInstance().mediaView(deliverTracker);
                startTime = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public boolean isScrollable() {
        return false;
    }
}
