/*
 * Drives one video card in the feed list. initView builds a player inside the play frame once per
 * holder and wires double-tap-to-like, auto-advance on completion and overlay removal on first
 * frame. setViews stores the host fragment, API and tracking record, which bindFeed then hands to
 * both click listeners and the player. Each bindFeed rebuilds the player info from the feed's
 * first metadata entry, queues it for preload and resets the overlay and hot-weight label. One
 * Handler is shared by the delayed hot-label hide and the like-image hide, and setVisiblePercent
 * times how long the card stays at least half visible.
 */
package com.yixia.miaopai.faxian.ui.holder;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.player.POPlayer;
import com.yixia.bridge.exposure.ExposureView;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.deliver.stats.DeliverRecord;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.miaopai.faxian.ui.ui.BaseFeedFindFragment;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.player.MPVideoPlayer;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.videoeditor.player.PlayerFactory;
import com.yixia.videoeditor.player.preload.PreloadManager;
import com.yixia.videoeditor.player.utils.CompletionCallback;
import com.yixia.videoeditor.player.utils.PlayerCallback;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.videoeditor.player.utils.PlayerController;
import com.yixia.videoeditor.user.login.core.LoginHelper;

import org.json.JSONException;

/**
 * 视频的holder
 */
public class FeedFindItemPlayHolder extends FeedFindItemBaseHolder implements ExposureView, PlayerController {

    /**
     * Both codes go to the shared handler below; MSG_ANIM_END has no case of its own and falls
     * into the default branch, which hides the like image.
     */
    private static final int MSG_ANIM_END = 3;
    private static final int MSG_HIDE_HOT_WEIGHT = 6;

    /**
     * Rebuilt on every bindFeed and returned by getPlayer, so it always describes the feed bound
     * last.
     */
    private POPlayer playerInfo;
    private PlayerControl videoPlayer;
    private ImageView shadowView;
    private FrameLayout playLayout;
    private MpImageView likeImage;
    private BaseFeedFindFragment host;
    private FeedApi feedApi;
    /**
     * Tracking record given to the base holder, both click listeners and the player; it is created
     * once, in setViews or bindFeed, and refilled by each bind.
     */
    private UserSettings cardView;

    public FeedFindItemPlayHolder(View itemView) {
        super((ViewGroup) itemView,R.layout.feed_find_item_play_layout);



    }

    @Override
    protected void initView() {

        super.initView();
        shadowView = (ImageView) findViewById(R.id.find_shadow);
        likeImage = (MpImageView) findViewById(R.id.feed_item_like_iv);
        playLayout = (FrameLayout) findViewById(R.id.feed_item_play);
        PlayerFactory factory = new PlayerFactory();
        // The player is created once per holder and reused for every feed bound to it; bindFeed
        // only calls setUp on it.
        videoPlayer = factory.createPlayer(getContext(), playLayout, 1, 2);
        ((MPVideoPlayer)videoPlayer).setDoubleClickListener(new CompletionCallback() {
            @Override
            public void onComplete() {
                // The like animation runs only when requireLogin returns true for this context.
                if (LoginHelper.getInstance().requireLogin(getContext())) {
                    playDoubleTapLike();
                }
            }
        });

        ((MPVideoPlayer)videoPlayer).setOnCompleteCallBack(new PlayerCallback() {
            @Override
            public void onPlaybackCompleted() {
                // host stays null until setViews runs, so a completion before that is
                // ignored.
                if(host!=null){
                    host.flingRecyclerView();
                }
            }

            @Override
            public void onRenderingStarted() {
                // Removes the dark overlay that bindFeed puts on non-first rows, so the video
                // shows once it draws.
                shadowView.setBackground(null);
            }
        });


    }

    @Override
    public void setViews(MpImageView forwardImage, BaseFeedFindFragment host, FeedApi feedApi, int position) {
        // These are stored before bindFeed runs because it passes host and feedApi to both click
        // listeners; a bind before setViews gives those listeners null.
        this.host = host;
        this.feedApi = feedApi;
        super.setViews(forwardImage, host, feedApi, position);

        // Creating the record only when missing keeps the same object that the player and
        // listeners already hold.
        if(cardView==null){
            this.cardView=new DeliverRecord();
        }

        super.setSession(this.cardView);

    }

    //设置数据
    @Override
    public void bindFeed(FeedBean feedBean) {
        super.bindFeed(feedBean);
        mediaClickListener.bind(getContext(), feedBean, getAdapterPosition(), uiHelper, videoPlayer, position, host, feedApi,cardView,false);
        shareClickListener.bind(getContext(), feedBean, getAdapterPosition(), uiHelper, videoPlayer, position, host, feedApi,cardView,true);
        // Only the first metadata entry is read; if it is null the url stays empty and the size
        // stays 0 x 0.
        MetaDataBean metaDataBean = feedBean.getMeta_data().get(0);
        String url = "";
        if(metaDataBean!=null&& metaDataBean.getPlay_urls()!=null){
            url = Utils.getPlayUrl(metaDataBean.getPlay_urls());
        }
        int width = 0, height = 0;
        if(metaDataBean!=null&&metaDataBean.getUpload()!=null) {
            width = metaDataBean.getUpload().getWidth();
            height = metaDataBean.getUpload().getHeight();
        }
        // Each bind builds a POPlayer with this feed's smid and svid, then sets its url, size and
        // cover image.
        playerInfo = new POPlayer(feedBean.getSmid(), metaDataBean != null ? metaDataBean.getSvid() : null);
        playerInfo.setPlayUrl(url);
        playerInfo.setWidth(width);
        playerInfo.setHeight(height);
        PreloadManager.getInstance().addPreload(playerInfo);
        if(metaDataBean!=null && metaDataBean.getPics()!=null && metaDataBean.getPics().getPic()!=null) {
            playerInfo.setImgUrl(metaDataBean.getPics().getPic());
        }

        // Covers a bind that arrives before setViews has created the record.
        if(cardView == null)
            cardView  = new DeliverRecord();
        cardView.setSmid(feedBean.getSmid());
        cardView.setSource(DeliverConstants.ContentType.ad);
        cardView.setFlag(feedBean.getFlag());
        cardView.setMtype(DeliverConstants.Quality.standard);
        cardView.setImpressionId(feedBean.getImpression_id());

        if (videoPlayer != null) {
            videoPlayer.setUp(playerInfo, null, 2);
            ((MPVideoPlayer)videoPlayer).setCardView(this.cardView);
        }

        // Row 0 gets one module value and every other row the other.
        if (getAdapterPosition() == 0) {
            cardView.setModule(DeliverConstants.Platform.android);
        } else {
            cardView.setModule(DeliverConstants.Platform.ios);
        }

        // Rows other than the first get a black overlay at alpha 0xBF (191 of 255, about 75%).
        // onRenderingStarted clears it, and a bind at row 0 clears it too.
        if (getAdapterPosition() != 0) {
            shadowView.setBackgroundColor(Color.parseColor("#BF000000"));
        } else {
            shadowView.setBackground(null);
        }

        // A hot weight of zero or less hides the label. Values above 9999 show a fixed capped
        // string instead of the number.
        handler.removeMessages(MSG_HIDE_HOT_WEIGHT);
        if (feedBean.getHot_weight() > 0) {
            if (feedBean.getHot_weight() > 9999) {
                views.hotNum.setText("9999+");
            } else {
                views.hotNum.setText(feedBean.getHot_weight() + "");
            }
            views.hotNum.setVisibility(View.VISIBLE);
        } else {
            views.hotNum.setVisibility(View.GONE);
        }

    }

    //开始视频播放
    @Override
    public void startVideo() {
        // Playback is prepared only on Wi-Fi; otherwise nothing starts and the hot label stays.
        // Once prepared, the label hides after 3000 ms through the handler.
        if (videoPlayer != null && NetworkUtils.isWifiAvailable(getContext())) {
            videoPlayer.prepare();
            handler.sendEmptyMessageDelayed(MSG_HIDE_HOT_WEIGHT, 3000);
        }
    }

    //停止播放
    @Override
    public long release() {
        // The position is read before release so the caller learns where playback stopped; it is 0
        // when there is no player.
        long currentPosition = 0;
        if (videoPlayer != null) {
            currentPosition = videoPlayer.getCurrentPosition();
            videoPlayer.release();
        }
        return currentPosition;
    }

    @Override
    public View getRectView() {
        return playLayout;
    }

    @Override
    public int getType() {
        return 1;
    }

    private void playDoubleTapLike() {
        // Dropping a pending end message keeps a quick second double tap from hiding the new
        // animation's image partway through.
        handler.removeMessages(MSG_ANIM_END);
        likeImage.setVisibility(View.VISIBLE);
        PhotoUtils.setImage(likeImage, PhotoUtils.getResUri(R.drawable.feed_item_like_big));
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.like_big);
        likeImage.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The big heart stays on screen 300 ms after the animation ends, then the
                // handler's default branch hides it.
                handler.sendEmptyMessageDelayed(MSG_ANIM_END, 300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        likeImage.startAnimation(anim);
        likeListener.toggleLike();
    }

    // 记录曝光时长
    private long playStartTime = 0;

    /**
     * Timing starts when the card reaches 50% and is reported when it falls below 50%. Example: 80
     * at 1000 ms, then 30 at 4500 ms, gives a duration of 3500 ms and resets the start to 0.
     * Repeated calls at 50% or more keep the first start time.
     */
    private void trackPlayTime(float visiblePercent) {

        if (visiblePercent >= 50 && playStartTime == 0) {
            playStartTime = System.currentTimeMillis();
        } else if (playStartTime > 0 && visiblePercent < 50) {
            try {
                long duration = System.currentTimeMillis() - playStartTime;
                cardView.setViewDuration(duration);
                DeliverStatistics.getInstance().mediaView(cardView);
                playStartTime = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void setVisiblePercent(float percent) {
        trackPlayTime(percent);
    }

    @Override
    public POPlayer getPlayer() {
        return playerInfo;
    }

    @Override
    public boolean fullscreen(Activity activity) {
        return false;
    }

    @Override
    public boolean exitFullscreen(Activity activity) {
        return false;
    }


    /**
     * A no-argument Handler binds to the looper of the thread that builds the holder. Its messages
     * hide either the hot label or the like image.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    break;
                case MSG_HIDE_HOT_WEIGHT://隐藏热度
                    views.hotNum.setVisibility(View.GONE);
                    break;
                default://隐藏双击点赞图
                    likeImage.setVisibility(View.GONE);
                    break;
            }
        }
    };
    @Override
    public void bindData(Object data) {
        bindFeed((FeedBean) data);
    }
}
