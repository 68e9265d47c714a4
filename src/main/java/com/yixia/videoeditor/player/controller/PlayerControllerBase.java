/*
 * Drives the overlay drawn over a video player. It maps player state changes onto a cover image, a
 * pulsing loading icon, an error icon, a sound toggle with a first-run tip, a remaining-time text
 * and a thin progress bar. setVideoPlayer must be called before setData or any state callback,
 * because those read the player directly. Touches go to a gesture listener that calls back into
 * single tap, horizontal scroll, drag end and long press. A single tap toggles sound or resets
 * zoom, a quick second tap reports a double tap, and scrolls build a pending seek that is
 * committed on drag end. Timed UI work runs through one Handler with message codes 0 to 5, and
 * sound and tip flags persist through ConfigHelper across controller instances.
 */
package com.yixia.videoeditor.player.controller;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.bean.player.POPlayer;
import com.yixia.mpplayer.R;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.videoeditor.player.utils.CompletionCallback;
import com.yixia.videoeditor.player.utils.NetworkChangeUtils;
import com.yixia.videoeditor.player.utils.PlayerGestureListener;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.widget.photoview.ScaleableRootView;
import com.yixia.widget.photoview.ScaleableViewWrapper;

import java.lang.ref.WeakReference;

public class PlayerControllerBase extends FrameLayout implements View.OnClickListener, PlayerController, PlayerGestureListener.GestureCallback {

    private TextView timeText;
    private PlayerControl videoPlayer;
    private View loadingView;//加载文字框
    private ImageView loadingCenter;//加载中心icon
    private ImageView soundIcon;//声音light
    private SimpleDraweeView coverView;
    private ImageView errorView;//错误view
    private ImageView playView;
    private ProgressBar progressBar;//进度条
    private POPlayer playerData;
    private View soundLayout; //声音icon
    private TextView soundTipText;
    private TextView longClickTip;
    private ImageView fullscreenBack;

    /**
     * Current mute state; initSoundTip and setSoundChangerState overwrite it from the
     * "player_audio_enable" preference, so this default is replaced once either runs.
     */
    private boolean audioEnable = true; //声音的状态
    /**
     * Copied from POPlayer in setData. When true, single taps reset the zoomable parent instead of
     * toggling sound, the sound layout becomes clickable, and that layout is not hidden by the
     * auto-hide timer or by showError.
     */
    private boolean polarFullScreen = false;

    /**
     * Countdown tick counter: 1 means no tick has run since the last reset. Each message 3 raises
     * it, and the time text is shown only while it stays below 5. hideCover starts a countdown
     * only while it is 1.
     */
    private int countDown = 1;  //如果中断倒计时 countDown归为1
    /**
     * Per-instance guard so the persisted sound-tip turn counter is raised at most once per
     * controller.
     */
    private boolean soundTipShown = false;
    private CompletionCallback doubleClickListener;
    private Handler handler = new ControllerHandler(this);
    /**
     * Set when a tap completes a double tap; the delayed single-tap runnable checks it to skip the
     * single-tap action.
     */
    private boolean doubleTapped = false;
    /**
     * Uptime timestamps in ms of the last two taps, oldest first.
     */
    private long[] tapTimes = new long[2];
    /**
     * Target position in ms built up during a scroll and passed to seekTo on drag end; it also
     * serves as the base when the player reports position 0.
     */
    private long seekPosition;  //seek位置
    /**
     * True while a scroll is scrubbing; the progress refresh loop stops reposting while it is set,
     * so the bar keeps showing the seek target.
     */
    private boolean seeking = false; //是否处于seek状态
    /**
     * Captured once at construction and used to turn scroll distance into a fraction of the
     * duration.
     */
    private int screenWidth;
    private PlayerGestureListener gestureDetector;

    public PlayerControllerBase(Context context) {
        super(context);
        setId(R.id.mpplayer_controller_id);
        screenWidth = DeviceUtils.getScreenWidth(getContext());
        gestureDetector = new PlayerGestureListener(getContext(), this);
        gestureDetector.setCallback(this);
        // Inflates with attachToRoot true, so the views looked up below are children of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.player_controller_standard, this, true);
        timeText = (TextView) findViewById(R.id.time);
        loadingView = findViewById(R.id.loading);
        loadingCenter = (ImageView) findViewById(R.id.loading_center);
        soundIcon = (ImageView) findViewById(R.id.sound_on_off);
        coverView = (SimpleDraweeView) findViewById(R.id.cover);
        errorView = (ImageView) findViewById(R.id.error);
        playView = (ImageView) findViewById(R.id.play);
        progressBar = (ProgressBar) findViewById(R.id.video_progress);
        errorView.setOnClickListener(this);

        soundLayout = findViewById(R.id.sound_layout);
        soundTipText = (TextView) findViewById(R.id.sound_tip_text);
        longClickTip = (TextView) findViewById(R.id.long_click_tip);
        coverView.setOnClickListener(this);

        fullscreenBack = (ImageView) findViewById(R.id.fullscreen_back);
        fullscreenBack.setOnClickListener(this);
    }

    @Override
    public void setControllerState(int state) {
        Logger.e("PlayerControllerBase", "state:" + state);
        // States not listed here leave the overlay unchanged.
        switch (state) {
            case PlayerControl.STATE_ERROR:
                showError();
                break;
            case PlayerControl.STATE_IDLE:
                showBuffering();
                handler.removeMessages(2);
                break;
            case PlayerControl.STATE_PREPARING:
                showCover();
                break;
            case PlayerControl.STATE_PREPARED:
                // Re-applies the current mute flag once the player is prepared, so a new source
                // starts with the controller's sound state.
                videoPlayer.setAudioEnable(audioEnable);
                break;
            case PlayerControl.STATE_PLAYING://开始播放
                onPlayStart();
                break;
            case PlayerControl.STATE_BUFFERING_STARTING:
                timeText.setVisibility(View.GONE);
                break;
            case PlayerControl.STATE_COMPLETED: //reset countdown
                // Completion resets the counter so hideCover can start a fresh countdown on the
                // next play.
                countDown = 1;
                break;
            default:
                break;
        }
    }

    public void showCover() {
        playView.setVisibility(INVISIBLE);
        startLoadingAnimation();
        timeText.setVisibility(INVISIBLE);
        coverView.setVisibility(VISIBLE);
        soundIcon.setVisibility(VISIBLE);
        progressBar.setVisibility(INVISIBLE);
        errorView.setVisibility(INVISIBLE);
    }

    private void startLoadingAnimation() {
        // STATE_PLAYING is the one that triggers onPlayStart, so the loading pulse is skipped once
        // playback has begun.
        if (videoPlayer.getState() != PlayerControl.STATE_PLAYING) {
            loadingView.setVisibility(VISIBLE);
            // Fades the centre icon from opaque to transparent over 500 ms and restarts forever
            // until onPlayStart, showError, showBuffering or setPauseButtonVisible calls
            // clearAnimation.
            AlphaAnimation animation = new AlphaAnimation(1f, 0.0f);
            animation.setDuration(500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            loadingCenter.startAnimation(animation);
        }
    }

    /**
     * Runs when playback starts. It refreshes the sound tip, schedules the long-click tip,
     * re-applies the mute flag, and starts the progress refresh loop (message 2, every 200 ms)
     * from zero.
     */
    public void onPlayStart() {
        initSoundTip();
        showLongClickTip();
        videoPlayer.setAudioEnable(audioEnable);
        progressBar.setProgress(0);
        handler.sendEmptyMessage(2);
        errorView.setVisibility(INVISIBLE);
        playView.setVisibility(INVISIBLE);
        loadingCenter.clearAnimation();
        loadingView.setVisibility(INVISIBLE);
        soundIcon.setVisibility(VISIBLE);
    }

    @Override
    public void showPauseButton() {
        //do nothing
    }

    @Override
    public void setPauseButtonVisible(boolean visble) {
        // Resumes the overlay after a pause: hides cover and loading, shows the sound layout for 3
        // s, and restarts the remaining-time countdown.
        playView.setVisibility(INVISIBLE);
        coverView.setVisibility(INVISIBLE);
        loadingCenter.clearAnimation();
        loadingView.setVisibility(INVISIBLE);
        soundLayout.setVisibility(VISIBLE);
        handler.sendEmptyMessageDelayed(0, 3000);
        // A true argument restarts the countdown from the full duration and drops any pending seek
        // target.
        if (visble) {
            seekPosition = 0;
        }
        countDown = 1;
        handler.removeMessages(3);
        Message message = handler.obtainMessage(3);
        Logger.e("PlayerControllerBase", " currentPosition: " + videoPlayer.getCurrentPosition());
        // Countdown start value. For example, a duration of 30000 and a position of 12000 with
        // false give 18000, and the first tick shows 17000.
        message.obj = videoPlayer.getDuration() - (visble ? 0 : videoPlayer.getCurrentPosition());
        handler.sendMessage(message);
        if (videoPlayer != null) {
            handler.sendEmptyMessage(2);
        } else {
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * Converts a position in ms to a whole percentage of the duration; for example, 15000 of 60000
     * gives 25. The float maths keeps 100 * progress from overflowing.
     */
    public void setProgress(long progress) {
        int percent = (int) (100.0F * progress / this.videoPlayer.getDuration());
        progressBar.setProgress(percent);
    }

    /**
     * Sizes the cover only for live or seekable players, and only once data is set.
     */
    private void updateCoverLayout() {
        if (videoPlayer.isLiveStream() || this.videoPlayer.isSeekSupported()) {
            // The cast requires the cover's parent in the inflated layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            int screenWidth = DeviceUtils.getScreenWidth(getContext());
            int screenHeight = DeviceUtils.getScreenHeight(getContext());
            // Sizing against the shorter screen side gives the same cover size in portrait and
            // landscape.
            int sqwidth = screenWidth <= screenHeight ? screenWidth : screenHeight;
            if (this.playerData != null) {
                coverView.setImageURI(playerData.getImgUrl());
                if (playerData.getPoPlayerHeight() == playerData.getPoPlayerWidth()) {
                    layoutParams.width = sqwidth;
                    layoutParams.height = sqwidth;
                } else if (playerData.getPoPlayerWidth() > playerData.getPoPlayerHeight()) {
                    // Landscape sources keep their aspect ratio with integer maths; for example,
                    // side 1080 and a 1920x1080 source give 1080 by 607.
                    layoutParams.height = sqwidth * playerData.getPoPlayerHeight() / playerData.getPoPlayerWidth();
                    layoutParams.width = sqwidth;
                } else if (playerData.getPoPlayerWidth() < playerData.getPoPlayerHeight()) {
                    // Portrait sources get a fixed 4:5 box rather than their own ratio; for
                    // example, side 1080 gives 1080 by 1350.
                    int heightcount = 5 * sqwidth / 4;
                    layoutParams.width = sqwidth;
                    layoutParams.height = heightcount;
                }
                // Needed because the layout params were changed in place.
                coverView.requestLayout();
            }
        }
    }

    /**
     * Stops the loading pulse and shows the error icon, which retries on click. Outside polar full
     * screen the sound layout is also hidden. resetState then cancels every timer.
     */
    public void showError() {
        if (polarFullScreen) {
            loadingCenter.clearAnimation();
            loadingView.setVisibility(INVISIBLE);
            errorView.setVisibility(VISIBLE);

        } else {
            soundLayout.setVisibility(INVISIBLE);
            loadingCenter.clearAnimation();
            loadingView.setVisibility(INVISIBLE);
            errorView.setVisibility(VISIBLE);
            soundLayout.setVisibility(GONE);
        }
        resetState();
    }

    /**
     * Shows the cover and a static loading view with its pulse cleared, hides the time, error and
     * progress views, and cancels all timers.
     */
    public void showBuffering() {
        coverView.setVisibility(VISIBLE);
        errorView.setVisibility(INVISIBLE);
        timeText.setVisibility(INVISIBLE);
        loadingCenter.clearAnimation();
        loadingView.setVisibility(VISIBLE);
        progressBar.setVisibility(INVISIBLE);
        resetState();
    }

    @Override
    public void setVideoPlayer(PlayerControl player) {
        this.videoPlayer = player;
    }

    @Override
    public void setVideoUrl(String url) {
        //do nothing
    }

    @Override
    public void setData(POPlayer data) {
        // Must follow setVideoPlayer, since updateCoverLayout and the state sync below read the
        // player.
        this.playerData = data;
        updateCoverLayout();
        // Replays the current player state so a controller attached mid-playback shows the
        // matching views.
        setControllerState(videoPlayer.getState());
        initSoundTip();
        longClickTip.setVisibility(GONE);
        // The persisted turn count is raised after initSoundTip has read it, so the first-run tip
        // can appear only while earlier controllers have counted 0, 1 or 2.
        if (!soundTipShown) {
            soundTipShown = true;
            int count = ConfigHelper.getInt("player_sound_turn_count", 0) + 1;
            ConfigHelper.putInt("player_sound_turn_count", count);
            Logger.e("PlayerControllerBase", " soundTip:" + count);
        }
        // With null data, the previous polar mode and click listener stay in place.
        if (data != null) {
            polarFullScreen = data.isEnableFullScreenPolarspace();
            if (data.isEnableFullScreenPolarspace()) {
                // Sound layout clicks are wired only in polar mode, where taps on the video no
                // longer toggle sound.
                soundLayout.setOnClickListener(this);
            }else {
                soundLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * Clears the countdown, seek target and progress, and cancels every handler message code this
     * controller uses (0 through 5).
     */
    private void resetState() {
        countDown = 1;
        seekPosition = 0;
        progressBar.setProgress(0);
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeMessages(5);
    }

    @Override
    public void onVideoCompleted() {
        // Restarts the countdown from the time left after the last seek target. With no seek since
        // the last reset, seekPosition is 0 and it counts from the full duration.
        countDown = 1;
        handler.removeMessages(3);
        Message message = handler.obtainMessage(3);
        message.obj = this.videoPlayer.getDuration() - seekPosition;
        handler.sendMessage(message);
    }

    @Override
    public void onDragEnd() {
        // Only a drag that scrubbed (seeking set by onScrollDelta) triggers a seek. The flag is
        // cleared so a later plain drag end does nothing.
        if (this.videoPlayer != null && seeking) {
            seeking = false;
            this.videoPlayer.seekTo(seekPosition);
            this.progressBar.setVisibility(INVISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.progressBar, "scaleY", 5f, 1f, 1f);
            animator.setDuration(300L);
            animator.start();
        }
    }

    @Override
    public void onSingleTap() {
        // Each tap first clears the flag; only a tap that completes a pair sets it again.
        doubleTapped = false;
        // Shifts the two-slot history left and appends this tap; for example, taps at 1000 and
        // 1150 leave {1000, 1150}.
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
        tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
        // A previous tap within 200 ms counts as a double tap only on live or seekable players.
        // With 1150 - 200 = 950, the tap at 1000 qualifies, and the runnable posted by that first
        // tap then sees doubleTapped and does nothing.
        if (tapTimes[0] >= (SystemClock.uptimeMillis() - 200) && (videoPlayer.isLiveStream() || videoPlayer.isSeekSupported())) {
            doubleTapped = true;
            if (doubleClickListener != null) {
                doubleClickListener.onComplete();
            }
        } else {
            // Delays the single-tap action by the same 200 ms window so a second tap can cancel
            // it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!doubleTapped) {
                        if (polarFullScreen) {
                            try {
                                // Walks three parents up to the zoom container; the catch also
                                // absorbs the NullPointerException thrown when the hierarchy is
                                // shallower.
                                ViewParent view = getParent().getParent().getParent();
                                if (view != null) {
                                    if (view instanceof ScaleableViewWrapper) {
                                        ((ScaleableViewWrapper) view).moveToRoot();
                                    } else if (view instanceof ScaleableRootView) {
                                        ((ScaleableRootView) view).reset();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (videoPlayer.isPlaying()) {
                            // Toggles only while playing. The new value is persisted before
                            // setSoundChangerState, which rereads it from the preference.
                            audioEnable = !audioEnable;
                            ConfigHelper.putBoolean("player_audio_enable", audioEnable);
                            videoPlayer.setAudioEnable(audioEnable);
                            soundLayout.setVisibility(VISIBLE);
                            setSoundChangerState();
                        }
                    }
                }
            }, 200);
        }

    }

    @Override
    public void setSoundChangerState() {
        // Rereads the mute flag from the preference, so callers must persist a change first. It
        // then restarts the 3 s auto-hide of the sound layout.
        audioEnable = ConfigHelper.getBoolean("player_audio_enable", false);
        soundLayout.setVisibility(VISIBLE);
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);
        // While the first-run tip text is showing, the tip background and plain icons stay;
        // otherwise the bare selector icons are used.
        if (soundTipText.getVisibility() == VISIBLE) {
            soundLayout.setBackground(getResources().getDrawable(R.drawable.tip_bg));
            soundIcon.setImageResource(audioEnable ? R.drawable.player_sound_on : R.drawable.player_sound_off);
        } else {
            soundTipText.setVisibility(INVISIBLE);
            soundLayout.setBackground(null);
            soundIcon.setImageResource(audioEnable ? R.drawable.player_sound_on_selector : R.drawable.player_sound_off_selector);
        }
    }

    /**
     * Schedules the long-click tip 5 s after play starts until the preference records it as shown;
     * message 5 sets that preference when it fires.
     */
    private void showLongClickTip() {
        if (!ConfigHelper.getBoolean("player_long_click_tip", false)) {
            handler.sendEmptyMessageDelayed(5, 5000);
        } else {
            longClickTip.setVisibility(GONE);
        }
    }

    /**
     * Loads the mute flag and shows the first-run sound tip only when the tip preference is unset,
     * sound is off and the turn count is below 3. In both cases the sound layout is shown, hidden
     * again after 3 s, and the flag is pushed to the player if one is set.
     */
    private void initSoundTip() {
        boolean tip = ConfigHelper.getBoolean("player_sound_tip", false);
        audioEnable = ConfigHelper.getBoolean("player_audio_enable", false);
        int tipCount = ConfigHelper.getInt("player_sound_turn_count", 0);
        if (!tip && !audioEnable && tipCount < 3) {
            Logger.e("PlayerControllerBase", " show first sound tip...count：" + tipCount);
            ConfigHelper.putInt("player_sound_turn_count", tipCount);
            soundLayout.setBackground(getResources().getDrawable(R.drawable.tip_bg));
            soundIcon.setImageResource(R.drawable.player_sound_off);
            soundTipText.setVisibility(VISIBLE);
            soundLayout.setVisibility(VISIBLE);
        } else {
            soundTipText.setVisibility(GONE);
            soundLayout.setBackground(null);
            soundLayout.setVisibility(VISIBLE);
            soundIcon.setImageResource(audioEnable ? R.drawable.player_sound_on_selector : R.drawable.player_sound_off_selector);
        }
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3000);
        if (videoPlayer != null) {
            videoPlayer.setAudioEnable(audioEnable);
        }
    }

    /**
     * Holds the controller weakly so delayed messages do not keep a detached view alive; messages
     * that arrive after it is collected are ignored.
     */
    private static class ControllerHandler extends Handler {

        WeakReference<PlayerControllerBase> playerRef;

        public ControllerHandler(PlayerControllerBase controller) {
            this.playerRef = new WeakReference<PlayerControllerBase>(controller);
        }

        @Override
        public void handleMessage(Message message) {
            if (playerRef != null && playerRef.get() != null) {
                PlayerControllerBase viewRef = playerRef.get();
                switch (message.what) {
                    case 0:
                        // hide the sound layout
                        if (!viewRef.polarFullScreen) {
                            AlphaAnimation alphaAnimation2 = new AlphaAnimation(1f, 0f);
                            alphaAnimation2.setDuration(300L);
                            viewRef.soundLayout.startAnimation(alphaAnimation2);
                            viewRef.soundLayout.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 1:
                        // hide the time text
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                        alphaAnimation.setDuration(300L);
                        viewRef.timeText.startAnimation(alphaAnimation);
                        viewRef.timeText.setVisibility(View.INVISIBLE);
                        break;
                    // The refresh loop reposts itself every 200 ms. Once a scroll sets seeking it
                    // stops, until onPlayStart or setPauseButtonVisible sends message 2 again.
                    case 2:
                        // refresh the progress bar
                        if (!viewRef.seeking) {
                            viewRef.setProgress(viewRef.videoPlayer.getCurrentPosition());
                            this.sendEmptyMessageDelayed(2, 200);
                        }
                        break;
                    case 3:
                        // remaining time countdown
                        if (message.obj != null) {
                            // obj must be a Long, since it is cast below. Each tick raises
                            // countDown and shows obj minus one second: starting at 10000 with
                            // countDown 1, the screen shows 9000, 8000 and 7000 a second apart,
                            // and the fourth tick reaches 5 and hides the text.
                            viewRef.countDown++;
                            if (viewRef.countDown < 5) {
                                long starttime = (Long) message.obj;
                                long remaining = starttime - 1000L;
                                String format = Utils.getTimeLengthString(remaining);
                                Logger.e("PlayerControllerBase", " format time:" + format + "  countDown:" + viewRef.countDown + " starttime:" + starttime);
                                viewRef.timeText.setText(format);
                                viewRef.timeText.setVisibility(VISIBLE);
                                viewRef.handler.removeMessages(3);
                                Message msg = viewRef.handler.obtainMessage(3);
                                msg.obj = remaining;
                                viewRef.handler.sendMessageDelayed(msg, 1000L);
                            } else {
                                viewRef.timeText.setVisibility(View.INVISIBLE);
                                this.removeMessages(3);
                            }
                        }
                        break;
                    case 4:
                        // hide the long click tip
                        ObjectAnimator animator = ObjectAnimator.ofFloat(viewRef.longClickTip, "alpha", 1f, 0f, 0f);
                        animator.setDuration(300);
                        animator.start();
                        viewRef.longClickTip.setVisibility(View.INVISIBLE);
                        break;

                    case 5:
                        // show the long click tip
                        ConfigHelper.putBoolean("player_long_click_tip", true);
                        viewRef.longClickTip.setVisibility(View.VISIBLE);
                        viewRef.handler.sendEmptyMessageDelayed(4, 3000);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void setDoubleClickListener(CompletionCallback completionCallback) {
        this.doubleClickListener = completionCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the gesture listener, which decides whether this view consumes them.
        return gestureDetector.onTouch(this, event);
    }

    @Override
    public void onScrollDelta(float deltaX) {
        // Scrubbing is offered only on live or seekable players.
        if (this.videoPlayer != null && (this.videoPlayer.isLiveStream() || this.videoPlayer.isSeekSupported())) {
            seeking = true;
            seekBy(deltaX);
        }
    }

    public void seekBy(float deltaX) {
        // Ignored before playback has started, after completion and on error.
        if (this.videoPlayer == null || this.videoPlayer.isPrepared() || this.videoPlayer.isPreparing() || this.videoPlayer.isIdle() || this.videoPlayer.isCompleted() ||
                this.videoPlayer.isError()) {
            return;
        }
        seeking = true;
        countDown = 1;
        // Dragging half the screen width spans the whole duration; for example, width 1080 and
        // delta 54 give 0.1, so a 60000 ms video moves 6000 ms.
        float scrollPercent = 2 * deltaX / screenWidth;
        long duration = this.videoPlayer.getDuration();
        long currentPosition = this.videoPlayer.getCurrentPosition();
        long seekStep = (long) (scrollPercent * duration);
        // A reported position of 0 falls back to the previous target, so deltas accumulate;
        // otherwise, for example, position 20000 plus 6000 gives 26000.
        seekPosition = (currentPosition == 0 ? seekPosition : currentPosition) + seekStep;
        Logger.e("PlayerControllerBase", " seekPosition:" + seekPosition + " seekOffset:" + seekStep + " currentPosition:" + currentPosition);
        if (seekPosition < 0) {
            seekPosition = 0;
        } else if (seekPosition > duration) {
            seekPosition = duration;
        }
        // Cancels the countdown so the time text keeps showing the time left after the target
        // (here 34000), with the bar at 43 percent.
        this.handler.removeMessages(3);
        timeText.setVisibility(VISIBLE);
        String format = Utils.getTimeLengthString((int) (duration - seekPosition));
        this.timeText.setText(format);
        int percent = (int) (100.0F * seekPosition / duration);
        this.progressBar.setVisibility(VISIBLE);
        this.progressBar.setProgress(percent);
    }

    @Override
    public void onGestureLongPress(MotionEvent event) {
        // Pauses the player, shows the progress bar, and marks the long-click tip as learned so it
        // is not scheduled on later plays.
        if (this.videoPlayer != null) {
            this.videoPlayer.pausePlayback(false);
        }
        this.progressBar.setVisibility(View.VISIBLE);
        ConfigHelper.putBoolean("player_long_click_tip", true);
    }

    @Override
    public void onClick(View v) {
        // The error icon retries by preparing the player again.
        if (v.getId() == R.id.error) {
            errorView.setVisibility(INVISIBLE);
            videoPlayer.prepare();
        } else if (v.getId() == R.id.cover) {
            // A cover tap restarts playback only on a connection that is up but not Wi-Fi, and
            // registers the player as the network helper's refresh target.
            if (this.videoPlayer != null && NetworkUtils.isNetworkAvailable(getContext()) && !NetworkUtils.isWifiAvailable(getContext())) {
                NetworkChangeUtils.getInstance().refreshNetwork();
                videoPlayer.prepare();
                NetworkChangeUtils.getInstance().setRefreshTarget(videoPlayer);
            }
        }else if (v.getId() == R.id.fullscreen_back){
            // Leaves full screen by forcing portrait; the cast requires this view's context to be
            // an Activity.
            setFullscreenBackVisible(GONE);
            ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if (v.getId() == R.id.sound_layout) {
            // Reached only in polar mode, the only mode that sets this listener; it mirrors the
            // single-tap sound toggle.
            if (videoPlayer.isPlaying()) {
                audioEnable = !audioEnable;
                ConfigHelper.putBoolean("player_audio_enable", audioEnable);
                videoPlayer.setAudioEnable(audioEnable);
                soundLayout.setVisibility(VISIBLE);
                setSoundChangerState();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void hideCover() {
        // Starts the countdown from the full duration once the cover is gone, but only if no tick
        // has run since the last reset and the duration is known; for example, 15000 shows 14000
        // first.
        coverView.setVisibility(View.INVISIBLE);
        if (this.countDown == 1 && (videoPlayer != null && videoPlayer.getDuration() > 0)) {
            Message message = handler.obtainMessage(3);
            message.obj = videoPlayer.getDuration();
            handler.sendMessage(message);
        }
    }

    @Override
    public void setFullscreenBackVisible(int visible) {
            // Takes a View visibility constant such as VISIBLE or GONE.
            fullscreenBack.setVisibility(visible);
    }

}
