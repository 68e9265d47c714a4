/*
 * Binds a video feed item to an embedded player and times its exposure for a media-view report.
 * initView creates the player inside videoGroup along with the record and play info. bindFeed
 * fills the record and copies the first metadata entry into the play info, which the player is set
 * up with while idle. Attaching prepares playback and starts the timer; detaching stops the shared
 * PlayerManager and reports. The love callback toggles playback according to the player's state.
 */
package com.yixia.smallvideo.video.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.player.POPlayer;
import com.yixia.deliver.report.DeliverStatistics;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.deliver.stats.DeliverRecord;
import com.yixia.smallvideo.R;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.videoeditor.player.PlayerFactory;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.scroll.listener.ScrollListener;
import com.yixia.videoeditor.player.utils.Utils;

import org.json.JSONException;

public class SmallVideoItemPlayHolder extends SmallVideoItemBaseHolder implements ScrollListener {


    PlayerControl player;
    private POPlayer mPlayInfo;
    public RelativeLayout videoGroup;
    private long startTime = 0;

    @Override
    public void bindData(Object data) {

        bindFeed((FeedBean) data);
    }

    public SmallVideoItemPlayHolder(View view) {
        super(view, R.layout.smallvideo_item_play_layout);
    }

    @Override
    protected void initView() {
        super.initView();
        videoGroup = (RelativeLayout) findViewById(R.id.video_group);
        // The player is created once per holder and reused for every item bound to it.
        player = new PlayerFactory().createPlayer(getContext(), videoGroup, 1, 5);

        // Centering applies only when isCurrent is already set by the time the views are created.
        if (isCurrent) {
            videoGroup.setGravity(Gravity.CENTER);
        }
        deliverTracker = new DeliverRecord();
        mPlayInfo = new POPlayer();
    }

    private void bindTracker(FeedBean info) {
        if (info != null) {
            MetaDataBean metaDataBean = info.getMeta_data() != null && info.getMeta_data().size() > 0 ? info.getMeta_data().get(0) : null;

            deliverTracker.setSmid(info.getSmid());
            deliverTracker.setSource(isCurrent ? DeliverConstants.ContentType.user : DeliverConstants.ContentType.story);
            // Video items are always reported with standard quality; source is user when isCurrent
            // is set and story otherwise.
            deliverTracker.setMtype(DeliverConstants.Quality.standard);
            deliverTracker.setImpressionId(info.getImpression_id());
            deliverTracker.setSource(isCurrent ? DeliverConstants.ContentType.user : DeliverConstants.ContentType.story);
            deliverTracker.setImpressionId(info.getImpression_id());
            deliverTracker.setSmid(info.getSmid());
        }
    }

    @Override
    public void bindFeed(FeedBean info) {
        if (info != null) {
            bindTracker(info);
        }

        super.bindFeed(info);
        // Only the first metadata entry drives playback; an empty or missing list leaves the
        // previous play info in place.
        if (info != null && info.getMeta_data() != null && info.getMeta_data().size() > 0) {
            MetaDataBean metaDataBean = info.getMeta_data().get(0);
            mPlayInfo.setPlayUrl(Utils.getPlayUrl(metaDataBean.getPlay_urls()));
            mPlayInfo.setWidth(metaDataBean.getUpload().getWidth());
            mPlayInfo.setHeight(metaDataBean.getUpload().getHeight());
            mPlayInfo.setImgUrl(metaDataBean.getPics().getPic());
            // setUp runs only on an idle player, so a player that is already active keeps its
            // current source.
            if (player != null && player.isIdle() && player.isIdle()) {
                player.setUp(mPlayInfo, null, 5);
            }
        }
    }

    @Override
    public void onItemAttached(View view, int position) {
        // The timer starts on attach, and prepare is skipped when the player is already playing.
        startTime = System.currentTimeMillis();
        if (player != null && !player.isPlaying()) {
            player.prepare();
        }

    }

    @Override
    public void onItemDetached(View view, int position) {
        // Playback is stopped through the shared manager before the exposure is reported.
        PlayerManager.getInstance().stop();
        reportDuration();
    }

    public void trackExposure(int position) {
        // A position of 50 or more starts timing when none is running; any other call reports the
        // running exposure, if there is one.
        if (position >= 50 && startTime == 0) {
            //开始
            startTime = System.currentTimeMillis();
        } else {
            //结束
            reportDuration();
        }
    }

    private void reportDuration() {
        if (startTime > 0) {
            try {
                long time = System.currentTimeMillis() - startTime;
                // The report is skipped when no time has elapsed, and startTime stays set so a
                // later call can still send it.
                if (time > 0) {
                    deliverTracker.setViewDuration(time);
                    DeliverStatistics.getInstance().mediaView(deliverTracker);
                    startTime = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void notifyPageChanged(int position) {
        trackExposure(position);
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public void onLoveCallback(FeedBean feedBean) {
        super.onLoveCallback(feedBean);
        // States are checked in order: idle prepares, playing pauses, paused resumes, and
        // completed stops the shared manager before preparing again. Any other state does nothing.
        if (player != null) {
            if (player.isIdle()) {
                player.prepare();
            } else if (player.isPlaying()) {
                player.pausePlayback(true);
            } else if (player.isPaused()) {
                player.resumeAfterSeek(true);
            } else if (player.isCompleted()) {
                PlayerManager.getInstance().stop();
                player.prepare();
            }
        }
    }
}
