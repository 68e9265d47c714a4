/*
 * Drives a three-cell discovery row: a big left cell that shows either an inline video player or
 * an image, plus two small image cells. initView builds the player once, and initDone routes
 * clicks from all three cells through one listener to the two public callback fields. bindData
 * sizes the cells the first time it can, binds each cell's item and fills one reusable tracking
 * record per cell. setVisiblePercent then times each cell's exposure separately and reports it
 * through DeliverStatistics, while startVideo and release control the big cell's player.
 */
package com.yixia.miaopai.faxian.ui.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.DontObs;
import com.yixia.bean.player.POPlayer;
import com.yixia.bridge.exposure.ExposureView;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.deliver.stats.DeliverRecord;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.miaopai.faxian.ui.uibean.FeedDataType;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryHolderBean;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryItemBean;
import com.yixia.miaopai.faxian.ui.grid.GridSizes;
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

public  class FeedLeftBigItemHolder extends BaseHolder<FeedDiscoveryHolderBean> implements DontObs,ExposureView,PlayerController {
    RelativeLayout bigLayout;
    DisCoveryBigItemView bigCoveryItemView;
    DisCoverySmallItemView disCoveryItemView2,disCoveryItemView3;
    FrameLayout videoGroup;
    /**
     * Replaced only when the big cell binds a video; an image bind leaves the last video's info in
     * place, and it is null before any video bind.
     */
    private POPlayer poPlayer;
    private PlayerControl mpVideoPlayer;
    private ImageView hotWeight;
    /**
     * One record per cell, created on that cell's first bind and refilled on later binds;
     * cardViewVideo is set back to null whenever the big cell binds an image.
     */
    private DeliverRecord cardViewVideo,cardViewPic1,cardViewPic2;

    public FeedLeftBigItemHolder(View itemView) {
        super((ViewGroup) itemView,R.layout.discovery_feed_leftbig_layout);
    }

    @Override
    protected void initView() {
        bigLayout = (RelativeLayout) findViewById(R.id.mp_feed_leftbig_itemview1);
        videoGroup = (FrameLayout) findViewById(R.id.mp_feed_leftbig_videogroup);
        bigCoveryItemView = (DisCoveryBigItemView) findViewById(R.id.mp_feed_leftbig_itemview_image);
        disCoveryItemView2 = (DisCoverySmallItemView) findViewById(R.id.mp_feed_leftbig_itemview2);
        disCoveryItemView3 = (DisCoverySmallItemView) findViewById(R.id.mp_feed_leftbig_itemview3);
        hotWeight = (ImageView) findViewById(R.id.mp_feed_leftbig_video_hot_weight);
        PlayerFactory factory=new PlayerFactory();
        // The player is built once into videoGroup and reused for every video bound here.
        mpVideoPlayer = factory.createPlayer(getContext(), videoGroup,1, 3);

    }

    @Override
    public BaseHolder initDone() {

        // All three cells share one listener that picks the action by view id.
        bigLayout.setOnClickListener(listener);
        disCoveryItemView2.setOnClickListener(listener);
        disCoveryItemView3.setOnClickListener(listener);
        return super.initDone();
    }

    /**
     * Cell sizes cached per holder and passed to the cell views' bind calls.
     */
    int smallwidth=0,smallheight=0;
    int bigwidth=0,bigheight=0;
    @Override
    public void bindData(FeedDiscoveryHolderBean data) {
        // smallwidth stays 0 until GridSizes returns a nonzero small width, so this sizing block
        // runs again on each bind until then.
        if(smallwidth==0){
            if(getContext()!=null){
                bigwidth= GridSizes.getLastItemOffset(getContext());
                bigheight=GridSizes.getTrailingOffset(getContext());
                // Layout params change only when both sizes are nonzero; otherwise the layout's
                // own sizes stay.
                if(bigwidth!=0&&bigheight!=0){
                    bigLayout.getLayoutParams().width=bigwidth;
                    bigLayout.getLayoutParams().height=bigheight;
                }

            }
            if(disCoveryItemView2.getContext()!=null){
                smallwidth=GridSizes.getItemWidth(getContext());
                smallheight=GridSizes.getGridItemWidth(getContext());
                if(smallwidth!=0&&smallheight!=0){
                    disCoveryItemView2.getLayoutParams().width=smallwidth;
                    disCoveryItemView2.getLayoutParams().height=smallheight;
                }
            }
            // The third cell reuses the second cell's size.
            if(smallwidth!=0&&smallheight!=0){
                disCoveryItemView3.getLayoutParams().width=smallwidth;
                disCoveryItemView3.getLayoutParams().height=smallheight;
            }
        }
        // Sizing runs before this check, so even a null bind applies the cell sizes.
        if(data==null){
            return;
        }
        if(bigLayout!=null&&data.feedDiscoveryItemBean1!=null){
            bigLayout.setTag(data.feedDiscoveryItemBean1);
            // A big item whose type is neither video nor image leaves the big cell's visibility
            // and record as they were.
            if(data.feedDiscoveryItemBean1.FEED_DATA_TYPE.equals(FeedDataType.TYPE_VIDEO)){
                //设置播放器
                bigCoveryItemView.setVisibility(View.GONE);
                videoGroup.setVisibility(View.VISIBLE);
                // The hot-weight badge shows only for a positive weight.
                hotWeight.setVisibility(data.feedDiscoveryItemBean1.hot_weight>0?View.VISIBLE:View.GONE);
                // Each video bind creates a POPlayer with that item's smid and svid.
                poPlayer=new POPlayer(data.feedDiscoveryItemBean1.smid,data.feedDiscoveryItemBean1.svid);//feed smid  传入
                //大图播放地址
                String url = data.feedDiscoveryItemBean1.video_str;
                int width = data.feedDiscoveryItemBean1.video_width;
                int height = data.feedDiscoveryItemBean1.video_height;
                poPlayer.setHeight(1);
                poPlayer.setWidth(1);
                poPlayer.setPlayUrl(url);//设置地址
                poPlayer.setImgUrl(data.feedDiscoveryItemBean1.pic_str);
                Logger.e("sundu","发现页播放器播放地址 = " + "左图播放器 url" +" = "+data.feedDiscoveryItemBean1.video_str);

                // The record is reused across binds. The nickname is set from falg, or cleared when
                // falg is empty.
                if(cardViewVideo==null){
                    cardViewVideo=new DeliverRecord();
                }
                cardViewVideo.setSource(DeliverConstants.ContentType.live);
                cardViewVideo.setSmid(data.feedDiscoveryItemBean1.smid);
                cardViewVideo.setMtype(getMType(data.feedDiscoveryItemBean1));
                cardViewVideo.setImpressionId(data.feedDiscoveryItemBean1.impression_id);
                cardViewVideo.setIsBig(1);
                if (StringUtils.isNotEmpty(data.feedDiscoveryItemBean1.falg)) {
                    cardViewVideo.setFlag(data.feedDiscoveryItemBean1.falg);
                } else {
                    cardViewVideo.setFlag(null);
                }
                if (mpVideoPlayer != null) {
                    mpVideoPlayer.setUp(poPlayer, null, 3);
                    ((MPVideoPlayer)mpVideoPlayer).setCardView(cardViewVideo);
                }

            }else if(data.feedDiscoveryItemBean1.FEED_DATA_TYPE.equals(FeedDataType.TYPE_IMAGE)){
                hotWeight.setVisibility(View.GONE);
                videoGroup.setVisibility(View.GONE);
                // Clearing the record and start time makes deliverVideo return at once for an
                // image cell; any timing left from a previous video is dropped without a report.
                cardViewVideo = null;
                startCalculatorVideo = 0;
                bigCoveryItemView.setVisibility(View.VISIBLE);
                bigCoveryItemView.setTag(data.feedDiscoveryItemBean1);
                bigCoveryItemView.bind(data.feedDiscoveryItemBean1, bigwidth,bigheight);
            }

        }
        if(disCoveryItemView2!=null&&data.feedDiscoveryItemBean2!=null){
            disCoveryItemView2.setTag(data.feedDiscoveryItemBean2);
            disCoveryItemView2.bind(data.feedDiscoveryItemBean2, smallwidth,smallheight);
            if(cardViewPic1==null){
                cardViewPic1=new DeliverRecord();
            }
            cardViewPic1.setSource(DeliverConstants.ContentType.live);
            cardViewPic1.setSmid(data.feedDiscoveryItemBean2.smid);
            cardViewPic1.setMtype(getMType(data.feedDiscoveryItemBean2));
            cardViewPic1.setImpressionId(data.feedDiscoveryItemBean2.impression_id);
            // Same as for the video record: an empty falg clears the flag, so a recycled record
            // does not keep the previous item's value.
            if (StringUtils.isNotEmpty(data.feedDiscoveryItemBean2.falg)) {
                cardViewPic1.setFlag(data.feedDiscoveryItemBean2.falg);
            } else {
                cardViewPic1.setFlag(null);
            }
        }
        if(disCoveryItemView3!=null&&data.feedDiscoveryItemBean3!=null){
            disCoveryItemView3.setTag(data.feedDiscoveryItemBean3);
            disCoveryItemView3.bind(data.feedDiscoveryItemBean3, smallwidth,smallheight );
            if(cardViewPic2==null){
                cardViewPic2=new DeliverRecord();
            }
            cardViewPic2.setSource(DeliverConstants.ContentType.live);
            cardViewPic2.setSmid(data.feedDiscoveryItemBean3.smid);
            cardViewPic2.setMtype(getMType(data.feedDiscoveryItemBean3));
            cardViewPic2.setImpressionId(data.feedDiscoveryItemBean3.impression_id);
            if (StringUtils.isNotEmpty(data.feedDiscoveryItemBean3.falg)) {
                cardViewPic2.setFlag(data.feedDiscoveryItemBean3.falg);
            } else {
                cardViewPic2.setFlag(null);
            }
        }
    }

    private  int getMType(FeedDiscoveryItemBean data){
        // Video items map to standard, and every other type, image included, maps to high.
        return data.FEED_DATA_TYPE.equals(FeedDataType.TYPE_VIDEO) ? DeliverConstants.Quality.standard : DeliverConstants.Quality.high;
    }

    public void setVideoImageView(String url){
        // Works only after a video bind has created poPlayer; the url becomes the cover image and
        // is also passed to setTitle.
        if(StringUtils.isNotEmpty(url)&&poPlayer!=null&&mpVideoPlayer!=null){
            poPlayer.setImgUrl(url);
            mpVideoPlayer.setTitle(url);
        }
    }

    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch forwards the click first, then marks the matching record; for an image
            // big cell cardViewVideo is null, so only the forward happens.
            if(v.getId()==R.id.mp_feed_leftbig_itemview1){//点大图的动作
                leftBightOnclick.onClick(v);
                if (cardViewVideo != null){
                    cardViewVideo.setClickCover(DeliverConstants.SendMode.timing);
                }
            }else if(v.getId()==R.id.mp_feed_leftbig_itemview2){//点第一小图的动作
                SmallOnClick.onClick(v);
                if (cardViewPic1 != null){
                    cardViewPic1.setClickCover(DeliverConstants.SendMode.timing);
                }
            }else if(v.getId()==R.id.mp_feed_leftbig_itemview3){//点第二小图的动作
                SmallOnClick.onClick(v);
                if (cardViewPic2 != null){
                    cardViewPic2.setClickCover(DeliverConstants.SendMode.timing);
                }
            }
        }
    };
    /**
     * Assigned by the code that owns this holder; the listener calls them without a null check.
     */
    public View.OnClickListener leftBightOnclick;//大图的点击
    public View.OnClickListener SmallOnClick;//小图的点击

    @Override
    public void startVideo() {
        // The big cell's video is prepared only on Wi-Fi.
        if(mpVideoPlayer!=null&&NetworkUtils.isWifiAvailable(getContext())) {
            mpVideoPlayer.prepare();
        }
    }

    @Override
    public long release() {
        // The position is read before release and is 0 when there is no player.
        long currentPosition=0;
        if(mpVideoPlayer!=null){
            currentPosition=mpVideoPlayer.getCurrentPosition();
            mpVideoPlayer.release();
        }
        return currentPosition;
    }

    @Override
    public View getRectView() {
        return videoGroup;
    }

   @Override
    public int getType() {
        return 1;
    }



    /**
     * Start times in ms, one per cell; 0 means that cell is not being timed.
     */
    long startCalculatorTime1=0l;
    long startCalculatorTime2=0l;
    long startCalculatorVideo=0l;

    /**
     * 小图1的曝光度
     * @param percent
     */
    private void deliverPic1(float percent){
        //卡片曝光,小图1曝光度
        float visiblePercent = ViewUtils.getVisibleHeightPercent(disCoveryItemView2);
        // Uses the small cell's own visible height, not percent; percent matters only as -1, which
        // ends a running timing while the cell is still visible. Example: 60% at 1000 ms starts
        // timing, then percent -1 with the cell 70% visible at 3000 ms reports 2000 ms and resets.
        if (visiblePercent >=50 && startCalculatorTime1 == 0){
            startCalculatorTime1 = System.currentTimeMillis();
        }else if (startCalculatorTime1 > 0 && (visiblePercent < 50 || (percent==-1&&visiblePercent>=50))) {
            try {
                long duration = System.currentTimeMillis() - startCalculatorTime1;
                if (cardViewPic1 != null) {
                    cardViewPic1.setViewDuration(duration);
                    DeliverStatistics.getInstance().mediaView(cardViewPic1);
                }
                startCalculatorTime1 = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 小图2的曝光度
     * @param percent
     */
    private void deliverPic2(float percent){

        //卡片曝光,小图2的曝光度
        float visiblePercent1 = ViewUtils.getVisibleHeightPercent(disCoveryItemView3);
        // Same rules as deliverPic1, applied to the third cell and its own start time.
        if (visiblePercent1 >=50 && startCalculatorTime2 == 0){
            startCalculatorTime2 = System.currentTimeMillis();
        }else if (startCalculatorTime2 > 0 && (visiblePercent1 < 50 || (percent==-1&&visiblePercent1>=50))) {
            try {
                long duration = System.currentTimeMillis() - startCalculatorTime2;
                if (cardViewPic2 != null) {
                    cardViewPic2.setViewDuration(duration);
                    DeliverStatistics.getInstance().mediaView(cardViewPic2);
                }
                startCalculatorTime2 = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 视频的上报曝光度
     * @param percent
     */
    private void deliverVideo(float percent){
        // There is no record when the big cell holds an image, so no video timing happens.
        if(cardViewVideo==null){
            return;
        }
        // Uses the card percent that was passed in; -1 is below 50, so it also ends and reports a
        // running timing. Example: 90 at 2000 ms, then 40 at 2600 ms, reports 600 ms.
        if (percent >=50 && startCalculatorVideo == 0){
            startCalculatorVideo = System.currentTimeMillis();
        }else if (startCalculatorVideo > 0 && percent < 50) {
            try {
                System.currentTimeMillis();
                long duration = System.currentTimeMillis() - startCalculatorVideo;
                if (cardViewVideo != null) {
                    cardViewVideo.setViewDuration(duration);
                    DeliverStatistics.getInstance().mediaView(cardViewVideo);
                }
                startCalculatorVideo = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void setVisiblePercent(float percent) {
        try{
            //卡片曝光
            deliverPic1(percent);
            deliverPic2(percent);
            deliverVideo(percent);
        }catch (Exception e){

        }
    }

    @Override
    public POPlayer getPlayer() {
        // May hold an earlier video's info if the big cell now shows an image.
        return poPlayer;
    }

    @Override
    public boolean exitFullscreen(Activity activity) {
        return false;
    }

    @Override
    public boolean fullscreen(Activity activity) {
        return false;
    }
}
