/*
 * A FrameLayout overlay on top of a video that shows a cover image, a pause icon, a delayed
 * loading spinner and an error view, driven by the player state codes passed to
 * setControllerState. The owner binds a PlayerControl with setVideoPlayer before calling setData,
 * which sizes the cover and replays the player's current state. A LoadingHandler delays the
 * spinner by one second while the player prepares and cancels it once playback starts. The playing
 * flag, cleared on idle, stops the spinner from being scheduled again after playback has begun.
 * Tapping the error view prepares the player again at its last position when Wi-Fi is available.
 */
package com.yixia.videoeditor.player.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.player.POPlayer;
import com.yixia.mpplayer.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.utils.CompletionCallback;
import com.yixia.widget.toast.ToastUtils;

import java.lang.ref.WeakReference;

public class PlayerControllerSmallVideo extends FrameLayout implements View.OnClickListener, PlayerController {
    private PlayerControl videoPlayer;
    private MpImageView coverView;
    private ImageView pauseView;
    private ImageView loadingView;
    /**
     * Field initializers run after the FrameLayout constructor, so getContext() already returns
     * the context passed in.
     */
    private Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(),
            R.anim.videoplay_start_loading);
    private View errorView;

    private POPlayer poPlayer;

    /**
     * Set on STATE_PLAYING and cleared on STATE_IDLE; while it is true, the preparing and prepared
     * states schedule no delayed spinner.
     */
    private boolean playing = false;
    private LoadingHandler handler;

    /**
     * Real screen size in pixels, read once at construction; updateCoverLayout may overwrite
     * displayWidth with the height on a landscape screen, and that change persists for later
     * calls.
     */
    int displayHeight = DeviceUtils.getDisplayRealHeight(getContext());
    int displayWidth = DeviceUtils.getDisplayRealWidth(getContext());

    public PlayerControllerSmallVideo(Context context) {
        super(context);
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below find them.
        LayoutInflater.from(context)
                .inflate(R.layout.player_controller_small_video, this, true);

        loadingView = (ImageView) findViewById(R.id.loading);
        pauseView = (ImageView) findViewById(R.id.pause);
        coverView = (MpImageView) findViewById(R.id.cover);
        errorView = findViewById(R.id.error);
        errorView.setOnClickListener(this);
        // The whole overlay and the error view both route to onClick, which acts only on the error
        // view's id.
        setOnClickListener(this);
        loadingView.setAnimation(loadingAnimation);
        handler = new LoadingHandler(this);
    }

    @Override
    public void setDoubleClickListener(CompletionCallback completionCallback) {

    }

    @Override
    public void setPauseButtonVisible(boolean visible) {
        pauseView.setVisibility(View.GONE);
    }

    @Override
    public void setControllerState(int state) {
        Logger.e("PlayerControllerSmallVideo", " setControllerState state:" + state);
        switch (state) {
            case PlayerControl.STATE_PREPARING:
                if (!playing) {
                    // Shows the spinner only if preparation is still running a second later;
                    // preparing and prepared may each queue a message, and removeMessages on
                    // STATE_PLAYING cancels all of them.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
                break;
            case PlayerControl.STATE_PREPARED:
                if (!playing) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
                break;
            case PlayerControl.STATE_PLAYING:
                playing = true;
                handler.removeMessages(0);
                showPlayingState();
                break;
            case PlayerControl.STATE_PAUSED:
            case PlayerControl.STATE_PAUSED_CLICK:
                showPauseButton();
                break;
            case PlayerControl.STATE_ERROR:
                showError();
                break;
            case PlayerControl.STATE_IDLE:
                playing = false;
                resetState();
                break;
            case PlayerControl.STATE_BUFFERING_END:
                // Buffering end hides the spinner and the error view but leaves the pause icon and
                // cover as they are.
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                loadingView.clearAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    public void setFullscreenBackVisible(int visible) {

    }

    @Override
    public void hideCover() {
        coverView.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingView.clearAnimation();
        loadingView.startAnimation(loadingAnimation);
        loadingView.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showPauseButton() {
        pauseView.setVisibility(View.VISIBLE);
    }

    public void showPlayingState() {
        // The start of playback also turns audio on through the bound player.
        videoPlayer.setAudioEnable(true);
        pauseView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public void showError() {
        errorView.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();
    }

    /**
     * Returns the overlay to its look before playback: cover shown, pause icon shown only when
     * Wi-Fi is unavailable, spinner and error hidden.
     */
    public void resetState() {
        coverView.setVisibility(View.VISIBLE);
        if (!NetworkUtils.isWifiAvailable(getContext())) {
            pauseView.setVisibility(View.VISIBLE);
        } else {
            pauseView.setVisibility(View.GONE);
        }
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void setSoundChangerState() {
    }

    @Override
    public void setVideoUrl(String url) {

    }

    @Override
    public void setVideoPlayer(PlayerControl videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    public void setData(POPlayer poPlayer) {
        this.poPlayer = poPlayer;
        updateCoverLayout();
        Logger.e("MPVideoPlayer", "setData state:" + videoPlayer.getState());
        setControllerState(videoPlayer.getState());
    }

    @Override
    public void onVideoCompleted() {
    }

    /**
     * Holds the controller through a WeakReference so queued delayed messages do not keep the view
     * reachable; a cleared reference turns the message into a no-op.
     */
    static class LoadingHandler extends Handler {
        WeakReference<PlayerControllerSmallVideo> videoRef;

        LoadingHandler(PlayerControllerSmallVideo t) {
            videoRef = new WeakReference<>(t);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerControllerSmallVideo playerViewPager = videoRef.get();
            if (playerViewPager != null) {
                Logger.e("PlayerControllerSmallVideo", " beforeLoading:" + playerViewPager.videoPlayer.getState());
                // Checked again on delivery because the player may have left the preparing states
                // during the one-second delay.
                if (playerViewPager.videoPlayer != null && (playerViewPager.videoPlayer.isPrepared() || playerViewPager.videoPlayer
                        .isPreparing())) {
                    playerViewPager.showLoading();
                }
            }
        }
    }

    private void updateCoverLayout() {
        // Cover sizing and the cover image apply only to player type 5; for other types the cover
        // keeps its layout and no image is set here.
        if (videoPlayer.getType() == 5) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            // The ratio is taken before the clamp below, so it reflects the real screen shape.
            float displayRatio = ((float) displayWidth / (float) displayHeight);
            // Clamps to the shorter side: on a 2340x1080 screen displayWidth becomes 1080.
            if (displayWidth > displayHeight) {
                displayWidth = displayHeight;
            }
            if (poPlayer != null) {
                coverView.setImageURI(poPlayer.getImgUrl());
                if (poPlayer.getPoPlayerHeight() == poPlayer.getPoPlayerWidth()) {
                    layoutParams.width = displayWidth;
                    layoutParams.height = displayWidth;
                } else if (poPlayer.getPoPlayerWidth() > poPlayer.getPoPlayerHeight()) {
                    // Landscape video keeps the full width, with the height scaled by integer
                    // math: 1280x720 at width 1080 gives 1080*720/1280 = 607.
                    layoutParams.height = displayWidth * poPlayer.getPoPlayerHeight()
                            / poPlayer.getPoPlayerWidth();
                    layoutParams.width = displayWidth;
                } else if (poPlayer.getPoPlayerWidth() < poPlayer.getPoPlayerHeight()) {
                    float videoRatio = ((float) poPlayer.getPoPlayerWidth() / (float) poPlayer
                            .getPoPlayerHeight());
                    // On a tall screen such as 1080x2340 (ratio about 0.46), the cover height is
                    // the screen height minus 45 dp and the width follows the video ratio.
                    if (displayRatio < 0.5625f) {
                        layoutParams.height = displayHeight - DeviceUtils.dipToPX(getContext(), 45);
                        layoutParams.width = (int) (layoutParams.height * videoRatio);
                    } else if (Math.round(videoRatio * 10) / (float) 10 <= Math.round(5.625f) / (float) 10) {
                        layoutParams.height = displayHeight;
                        layoutParams.width = (int) (displayHeight * videoRatio);
                    } else {
                        // Wider portrait videos, such as a 0.75 ratio rounding to 0.8, fit the
                        // width instead.
                        layoutParams.width = displayWidth;
                        layoutParams.height = displayWidth * poPlayer.getPoPlayerHeight()
                                / poPlayer.getPoPlayerWidth();
                    }
                }
                coverView.requestLayout();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error) {
            // The position is read before the release and the new prepare, so the seek afterwards
            // uses the position from before the release.
            long currentPosition = videoPlayer.getCurrentPosition();
            Logger.e("PlayerControllerSmallVideo", " onClickError seekPosition:" + currentPosition);
            // Without Wi-Fi only a toast is shown and the player is left untouched.
            if (!NetworkUtils.isWifiAvailable(getContext())) {
                ToastUtils.showToast(getContext(), R.string.no_net_message);
            } else {
                // Releases the shared PlayerManager instance before this player is prepared again.
                PlayerManager.getInstance().release();
                if (videoPlayer != null) {
                    videoPlayer.prepare();
                }
                videoPlayer.seekTo(currentPosition);
            }
        }
    }
}
