/*
 * Lays out a row with two small items in slots 1 and 3 and a big middle slot. The middle slot
 * shows either an inline video player or a big image, chosen by the middle item's type. Each slot
 * fills its own DeliverRecord. Clicks on a small slot go to SmallOnClick and clicks on the big
 * layout go to rightBigOnclick, and each then marks its record. setVisiblePercent runs three
 * independent timers that report view duration through DeliverStatistics. As a PlayerController,
 * the holder exposes the current POPlayer, prepares playback only on Wi-Fi and returns the
 * playback position on release.
 */
package com.yixia.miaopai.faxian.ui.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.DontObs;
import com.yixia.bean.player.POPlayer;
import com.yixia.bridge.exposure.ExposureView;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants.ContentType;
import com.yixia.deliver.stats.DeliverConstants.Quality;
import com.yixia.deliver.stats.DeliverConstants.SendMode;
import com.yixia.deliver.stats.DeliverRecord;
import com.yixia.miaopai.faxian.ui.grid.GridSizes;
import com.yixia.miaopai.faxian.ui.uibean.FeedDataType;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryHolderBean;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryItemBean;
import com.yixia.miaopai.faxian.ui.view.DisCoveryBigItemView;
import com.yixia.miaopai.faxian.ui.view.DisCoverySmallItemView;
import com.yixia.mpfeed.R;
import com.yixia.utils.ViewUtils;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.player.MPVideoPlayer;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.videoeditor.player.PlayerFactory;
import com.yixia.videoeditor.player.utils.PlayerController;

import org.json.JSONException;

/**
 * 发现页两个小Item加一个大图/视频的 BaseHolder
 * 
 */
public class FeedRightBigItemHolder extends BaseHolder<FeedDiscoveryHolderBean> implements DontObs,ExposureView,PlayerController {

	DisCoverySmallItemView disCoveryItemView1;
	DisCoveryBigItemView disCoveryItemView2;
	DisCoverySmallItemView disCoveryItemView3;
    RelativeLayout bigLayout;
    FrameLayout videoGroup;
    /**
     * Created once in initView inside videoGroup. bindData sets it up for each video item and
     * casts it to MPVideoPlayer.
     */
    private PlayerControl mpVideoPlayer;
    /**
     * Null until the first video bind and replaced on every video bind. getPlayer and
     * setVideoImageView read it.
     */
    private POPlayer poPlayer;
    private LinearLayout likeLayout;
    private ImageView hotWeight;
	
	/**
	 * Computed on the first bind that gets a non-zero small width, then reused for every later
	 * bind.
	 */
	int smallwidth = 0;
	int smallheight = 0;
	int bigwidth = 0;
	int bigheight = 0;
	
	public View.OnClickListener SmallOnClick;
	public View.OnClickListener rightBigOnclick;
	
	/**
	 * Filled from the item in slot 1, while cardViewPic2 is filled from slot 3. Each is created on
	 * first bind and then reused.
	 */
	private DeliverRecord cardViewPic1;//投放对象
	private DeliverRecord cardViewPic2;//投放对象
	/**
	 * Set only while the middle item is a video. An image bind sets it back to null, which stops
	 * deliverVideo.
	 */
	private DeliverRecord cardViewVideo;
	
	public FeedRightBigItemHolder(View itemView) {
		super((ViewGroup) itemView, R.layout.discovery_feed_rightbig_layout);
	}
	
	
	@Override
	protected void initView() {
		bigLayout = (RelativeLayout)findViewById(R.id.mp_feed_rightbig_layout);
		videoGroup = (FrameLayout)findViewById(R.id.mp_feed_rightbig_videogroup);
		
		disCoveryItemView1 = (DisCoverySmallItemView)findViewById(R.id.mp_feed_rightbig_itemview1);
		disCoveryItemView2 = (DisCoveryBigItemView)findViewById(R.id.mp_feed_rightbig_itemview_image);
		disCoveryItemView3 = (DisCoverySmallItemView)findViewById(R.id.mp_feed_rightbig_itemview3);
        likeLayout = (LinearLayout)findViewById(R.id.mp_feed_dis_big_item_video_like_falg);
        mpVideoPlayer = new PlayerFactory().createPlayer(getContext(),videoGroup,1,3);
        hotWeight = (ImageView)findViewById(R.id.mp_feed_rightbig_video_hot_weight);

	}
	
	@Override
	public BaseHolder initDone() {
		disCoveryItemView1.setOnClickListener(onClickListener);
		bigLayout.setOnClickListener(onClickListener);
		disCoveryItemView3.setOnClickListener(onClickListener);

		return super.initDone();
	}
	
	@Override
	public void bindData(FeedDiscoveryHolderBean bean) {
        // Hidden at the start of every bind, so it is shown only for a video in the middle slot
        // whose ALL_BEANS_POSTION is 1.
        likeLayout.setVisibility(View.GONE);
		// Sizes are computed once and reused on every bind. Slots 1 and 3 use the small size, and
		// bigLayout and its image view use the big size. If the small width stays 0, the whole
		// block runs again on the next bind.
		if (smallwidth == 0) {
			
			if (getContext() != null) {
				smallwidth = GridSizes.getItemWidth(getContext());
				smallheight = GridSizes.getGridItemWidth(getContext());
				if (smallwidth != 0 && smallheight != 0) {
					disCoveryItemView1.getLayoutParams().width = smallwidth;
					disCoveryItemView1.getLayoutParams().height = smallheight;
				}
			}
			
			if (getContext() != null) {
				bigwidth = GridSizes.getLastItemOffset(getContext());
				bigheight = GridSizes.getTrailingOffset(getContext());
				if (bigwidth != 0 && bigheight != 0) {
					bigLayout.getLayoutParams().width = bigwidth;
					bigLayout.getLayoutParams().height = bigheight;
				}
			}
			
			if(smallwidth != 0 && smallheight != 0) {
				disCoveryItemView3.getLayoutParams().width = smallwidth;
				disCoveryItemView3.getLayoutParams().height = smallheight;
			}
		}
		
		// A null bean binds nothing, and every slot keeps its previous content and record.
		if(bean != null){
			if (bean != null && bean.feedDiscoveryItemBean1 != null) {
				disCoveryItemView1.setTag(bean.feedDiscoveryItemBean1);
				disCoveryItemView1.bind(bean.feedDiscoveryItemBean1, smallwidth, smallheight);
				
				if (cardViewPic1 == null) {
					cardViewPic1 = new DeliverRecord();
				}
				cardViewPic1.setSource(ContentType.live);
				cardViewPic1.setSmid(bean.feedDiscoveryItemBean1.smid);
				cardViewPic1.setMtype(getMType(bean.feedDiscoveryItemBean1));
				cardViewPic1.setImpressionId(bean.feedDiscoveryItemBean1.impression_id);
				// An empty falg clears the flag, so a reused record never carries the previous
				// item's flag.
				if(StringUtils.isNotEmpty(bean.feedDiscoveryItemBean1.falg)){
					cardViewPic1.setFlag(bean.feedDiscoveryItemBean1.falg);
				} else {
					cardViewPic1.setFlag(null);
				}
				
			}
			
			// The middle item's type decides which view is shown. Only TYPE_VIDEO and TYPE_IMAGE
			// are handled, and any other type leaves both views as they were.
			if (videoGroup != null && bean != null && bean.feedDiscoveryItemBean2 != null) {
				bigLayout.setTag(bean.feedDiscoveryItemBean2);
				if (bean.feedDiscoveryItemBean2.FEED_DATA_TYPE.equals(FeedDataType.TYPE_VIDEO)) {
                    if(bean.feedDiscoveryItemBean2.ALL_BEANS_POSTION==1){
                        likeLayout.setVisibility(View.VISIBLE);
                    }else{
                        likeLayout.setVisibility(View.GONE);
                    }
					videoGroup.setVisibility(View.VISIBLE);
					disCoveryItemView2.setVisibility(View.GONE);
                    // The hot-weight icon is shown only when hot_weight is above 0.
                    hotWeight.setVisibility(bean.feedDiscoveryItemBean2.hot_weight <= 0 ? View.GONE : View.VISIBLE);
                    // The POPlayer is created on every video bind, with the smid and svid of the
                    // video bound. Each bind then sets its play URL, size and cover image.
                    poPlayer  = new POPlayer(bean.feedDiscoveryItemBean2.smid,bean.feedDiscoveryItemBean2.svid);
                    String url = bean.feedDiscoveryItemBean2.video_str;
                    int vWidth = bean.feedDiscoveryItemBean2.video_width;
                    int vHeight = bean.feedDiscoveryItemBean2.video_height;
                    poPlayer.setPlayUrl(url);
                    poPlayer.setWidth(1);
                    poPlayer.setHeight(1);
                    poPlayer.setImgUrl(bean.feedDiscoveryItemBean2.pic_str);
                    Logger.e("mpdev","发现页播放器播放地址 = 右图播放器 url = "+bean.feedDiscoveryItemBean2.video_str);
					
					if (cardViewVideo == null) {
						cardViewVideo = new DeliverRecord();
					}
					cardViewVideo.setSource(ContentType.live);
					cardViewVideo.setSmid(bean.feedDiscoveryItemBean2.smid);
					cardViewVideo.setMtype(getMType(bean.feedDiscoveryItemBean2));
					cardViewVideo.setImpressionId(bean.feedDiscoveryItemBean2.impression_id);
					// Marks this record as the big slot's record, which the small-slot records
					// never set.
					cardViewVideo.setIsBig(1);
					if(StringUtils.isNotEmpty(bean.feedDiscoveryItemBean2.falg)){
						cardViewVideo.setFlag(bean.feedDiscoveryItemBean2.falg);
					} else {
						cardViewVideo.setFlag(null);
					}

					if (mpVideoPlayer != null) {
						// The player's record is replaced with the current video's record. The
						// cast requires that PlayerFactory returned an MPVideoPlayer.
						mpVideoPlayer.setUp(poPlayer,null,3);
						((MPVideoPlayer)mpVideoPlayer).setCardView(cardViewVideo);
					}
				}else if(bean != null && bean.feedDiscoveryItemBean2.FEED_DATA_TYPE.equals(FeedDataType.TYPE_IMAGE)){
					// Dropping the video record and zeroing its timer ends any video span in
					// progress without reporting it.
					videoGroup.setVisibility(View.GONE);
                    hotWeight.setVisibility(View.GONE);
					cardViewVideo = null;
					starCalculatorVideo = 0;
					disCoveryItemView2.setVisibility(View.VISIBLE);
					disCoveryItemView2.bind(bean.feedDiscoveryItemBean2, bigwidth, bigheight);
				}
			}
			
			// Slot 3 is bound with the small size and feeds cardViewPic2.
			if (disCoveryItemView3 != null && bean.feedDiscoveryItemBean3 != null) {
				disCoveryItemView3.setTag(bean.feedDiscoveryItemBean3);
				disCoveryItemView3.bind(bean.feedDiscoveryItemBean3, smallwidth, smallheight);
				
				if (cardViewPic2 == null) {
					cardViewPic2 = new DeliverRecord();
				}
				cardViewPic2.setSource(ContentType.live);
				cardViewPic2.setSmid(bean.feedDiscoveryItemBean3.smid);
				cardViewPic2.setMtype(getMType(bean.feedDiscoveryItemBean3));
				cardViewPic2.setImpressionId(bean.feedDiscoveryItemBean3.impression_id);
				if(StringUtils.isNotEmpty(bean.feedDiscoveryItemBean3.falg)){
					cardViewPic2.setFlag(bean.feedDiscoveryItemBean3.falg);
				} else {
					cardViewPic2.setFlag(null);
				}
			}
			
		}
		
	}
	/**
	 * The small slots forward to SmallOnClick and the big layout to rightBigOnclick. Each click
	 * then marks its own record as cover-clicked.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.mp_feed_rightbig_itemview1) {
				SmallOnClick.onClick(v);
				
				if (cardViewPic1 != null) {
					cardViewPic1.setClickCover(SendMode.timing);
				}
			}else if(v.getId() == R.id.mp_feed_rightbig_itemview3){
				SmallOnClick.onClick(v);
				
				if (cardViewPic2 != null) {
					cardViewPic2.setClickCover(SendMode.timing);
				}
			}else if(v.getId() == R.id.mp_feed_rightbig_layout){
				// rightBigOnclick is called without a null check, as SmallOnClick is above, so
				// both must be set before clicks arrive.
				rightBigOnclick.onClick(v);
				
				if (cardViewVideo != null) {
					cardViewVideo.setClickCover(SendMode.timing);
				}

			}
			
		}
	};

    @Override
    public void startVideo() {
        // Without Wi-Fi, nothing happens and playback is not prepared.
        if (mpVideoPlayer != null && NetworkUtils.isWifiAvailable(getContext())) {
            mpVideoPlayer.prepare();
        }
    }
	private int getMType(FeedDiscoveryItemBean bean){
		return bean.FEED_DATA_TYPE.equals(FeedDataType.TYPE_VIDEO)? Quality.standard : Quality.high;
	}
	
	@Override
	public long release() {
        // Returns 0 when there is no player. Otherwise the position is read before release,
        // because the player is torn down after that call.
        long currentTime = 0;
        if(mpVideoPlayer != null){
            //获取当前播放的时间点并释放
            currentTime = mpVideoPlayer.getCurrentPosition();

            mpVideoPlayer.release();
        }
        return currentTime ;
	}
	
	@Override
	public View getRectView() {
		// The video container is the holder's rect view, even when the image is shown instead.
		return videoGroup;
	}

	@Override
	public int getType() {
		return 1;
	}
	

	long startCalculatorTime1 = 0;
	
	/**
	 * Uses the slot's own visible height, not the percent passed in. A percent of -1 ends and
	 * reports the span even while the slot is still visible. For example, vp 80 starts the span at
	 * t=0, and percent -1 at t=2500 with vp 80 reports 2500 ms and resets.
	 */
	private void deliverPic1(float percent) {
		if (cardViewPic1 != null) {
			float vp = ViewUtils.getVisibleHeightPercent(disCoveryItemView1);
			if (vp >= 50 && startCalculatorTime1 == 0) {
				startCalculatorTime1 = System.currentTimeMillis();
			} else if (startCalculatorTime1 > 0 && (vp < 50 || (percent == -1 && vp >= 50))) {
				try {
					long time = System.currentTimeMillis() - startCalculatorTime1;
					if (cardViewPic1 != null) {
						cardViewPic1.setViewDuration(time);
						DeliverStatistics.getInstance().mediaView(cardViewPic1);
					}
					
					startCalculatorTime1 = 0;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	long startCalculatorTime2 = 0;
	
	/**
	 * Same timing as deliverPic1, measured on slot 3's view and reported with cardViewPic2.
	 */
	private void deliverPic2(float percent){
		if (cardViewPic2 != null) {
			float vp = ViewUtils.getVisibleHeightPercent(disCoveryItemView3);
			if (vp >= 50 && startCalculatorTime2 == 0) {
				startCalculatorTime2 = System.currentTimeMillis();
			} else if (startCalculatorTime2 > 0 && (vp < 50 || (percent == -1 && vp >= 50))) {
				try {
					long time = System.currentTimeMillis() - startCalculatorTime2;
					if (cardViewPic2 != null) {
						cardViewPic2.setViewDuration(time);
						DeliverStatistics.getInstance().mediaView(cardViewPic2);
					}
					
					startCalculatorTime2 = 0;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	long starCalculatorVideo = 0;
	
	private void deliverVideo(float percent) {
		// Unlike the picture timers, this uses the percent passed in and has no -1 case. For
		// example, 70 at t=500 starts the span and 20 at t=3500 reports 3000 ms.
		if(cardViewVideo != null && cardViewVideo.getMtype() != 0){
			if (percent >= 50 && starCalculatorVideo == 0) {
				starCalculatorVideo = System.currentTimeMillis();
			} else if (starCalculatorVideo > 0 && percent < 50) {
				try {
					long timeStamp = System.currentTimeMillis() - starCalculatorVideo;
					if(cardViewVideo != null){
						cardViewVideo.setViewDuration(timeStamp);
						DeliverStatistics.getInstance().mediaView(cardViewVideo);
					}
					starCalculatorVideo = 0;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void setVisiblePercent(float percent) {
		// Any exception is caught here, so if an earlier timer throws, the later timers are
		// skipped for this call.
		try {
			deliverPic1(percent);
			deliverPic2(percent);
			deliverVideo(percent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    @Override
    public POPlayer getPlayer() {
        return poPlayer;
    }

    @Override
    public boolean exitFullscreen(Activity context) {
        return false;
    }

    @Override
    public boolean fullscreen(Activity context) {
        return false;
    }

	
	/**
	 * Does nothing for an empty url or before the first video bind. Otherwise the url becomes the
	 * POPlayer's image url and is also passed to setTitle.
	 */
	public void setVideoImageView(String url){
		if(StringUtils.isNotEmpty(url)){
            if(poPlayer != null && mpVideoPlayer != null){
                poPlayer.setImgUrl(url);
                mpVideoPlayer.setTitle(url);
            }

		}
	}
	
}
