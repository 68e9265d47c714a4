/*
 * Plays a local video described by a POPlayer inside this FrameLayout, drawing it on a
 * FullscreenTextureView held in an inner container and driving a VideoManager. setUp only stores
 * the POPlayer. prepare tears down any earlier VideoManager and builds a new one wired to the
 * listener fields below. It then sets the path, prepares the manager and attaches the texture
 * view, whose surface callback hands a Surface to the manager. The state int holds PlayerControl
 * codes: the listeners, the playback methods and setState write it, and the is* queries read it.
 * The public suppressEvents flag is shared with the prepared, completion, error and info
 * listeners, which each swallow one callback while it is set and clear it.
 */
package com.yixia.videoeditor.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.base.utils.Logger;
import com.yixia.bean.player.POPlayer;
import com.yixia.videoeditor.player.utils.Utils;
import com.yixia.videoeditor.player.views.FullscreenTextureView;

import java.util.Map;

public class MPLocalVideoPlayer extends FrameLayout implements
        TextureView.SurfaceTextureListener, IMPPlayer.IMOnReleaseListener,PlayerControl {
    private static final String TAG = "MPVideoPlayer";
    private FrameLayout container;
    private FullscreenTextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Source of the play URL, the local-video flag, and the fallback width and height used before
     * the manager reports its own size.
     */
    private POPlayer poPlayer;
    /**
     * Null before the first prepare and after release. Every prepare replaces it with a new
     * instance.
     */
    private VideoManager videoManager;
    private int state = STATE_IDLE;
    private Context context;
    /**
     * Last percentage from the buffer callback. It stays 0 until the first update, and release
     * does not reset it.
     */
    private int bufferPercent;
    public boolean suppressEvents = false;

    private IMPPlayer.IMPPreparedListener preparedListener = new IMPPlayer.IMPPreparedListener() {
        @Override
        public void onPrepared(IMPPlayer player) {
            // A callback arriving while the flag is set is dropped, and the flag is cleared, so
            // only one event is skipped.
            if (suppressEvents) {
                suppressEvents = false;
                return;
            }
            // A callback that arrives after release finds no player and is dropped.
            if (videoManager == null) return;

            // Playback starts as soon as the manager is prepared. The state becomes PREPARED here
            // and changes to PLAYING only later, when the rendering-start info arrives.
            videoManager.start();
            state = STATE_PREPARED;
        }
    };

    private IMPPlayer.IMOnVideoSizeChangedListener videoSizeChangedListener = new IMPPlayer.IMOnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMPPlayer mp, int width, int height) {
            Logger.e(TAG, " onVideoSizeChange...width:" + width + " height:" + height);
            // The texture view is resized only when this view was built with an Activity context.
            // Otherwise the size set in startLocalPlayback stays.
            if (context instanceof Activity) {
                resizeTextureView(width, height);
            }

        }
    };

    private IMPPlayer.IMOnSeekCompleteListener seekCompleteListener = new IMPPlayer.IMOnSeekCompleteListener() {

        @Override
        public void onSeekComplete(IMPPlayer mp) {
            Logger.e(TAG, " onSeekComplete..");
            // Passing false restarts playback only from STATE_PAUSED. Other states, including
            // COMPLETED, are left as they are.
            resumeAfterSeek(false);

        }
    };

    private IMPPlayer.IMPCompleteListener completionListener = new IMPPlayer.IMPCompleteListener() {

        @Override
        public void onCompletion(IMPPlayer mp) {
            if (suppressEvents) {
                suppressEvents = false;
                return;
            }

            Logger.e(TAG, " onComplete...");
            // The state is COMPLETED only briefly. replay starts the video again and sets PLAYING
            // whenever a manager exists, so playback loops.
            state = STATE_COMPLETED;
            replay(false);
        }
    };

    private IMPPlayer.IMPErrorListener errorListener = new IMPPlayer.IMPErrorListener() {

        @Override
        public boolean onError(IMPPlayer mp, int what, int extra) {
            // Every error is logged, even one that is then swallowed by suppressEvents.
            Logger.e(TAG, " ERROR_CODE:" + what);

            if (suppressEvents) {
                suppressEvents = false;
                return false;
            }

            state = STATE_ERROR;
            // Both paths return false, so the manager is told the error was not handled.
            return false;
        }
    };

    private IMPPlayer.IMPOnInfoListener infoListener = new IMPPlayer.IMPOnInfoListener() {
        @Override
        public boolean onInfo(IMPPlayer mp, int what, int extra) {

            if (suppressEvents) {
                suppressEvents = false;
                return false;
            }

            switch (what) {
                // 缓冲开始
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                case 5:
                    break;
                // 缓冲结束
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                case 6:
                    // A completed player ignores the end-of-buffering info and keeps its state.
                    // Otherwise PAUSED and END become PAUSED, and any other state is left
                    // unchanged.
                    if (isCompleted()) {
                        return true;
                    }

                    if (state == STATE_PAUSED || state == STATE_COMPLETED
                            || state == STATE_END) {
                        state = STATE_PAUSED;
                    }
                    break;
                // 开始渲染
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Logger.e(TAG, " start render ..");
                    // Rendering start sets PLAYING whatever the previous state was.
                    state = STATE_PLAYING;
                    break;
            }
            // Every info that is not suppressed returns true, including the buffering-start cases,
            // which change nothing.
            return true;
        }
    };

    private IMPPlayer.IMPBufferUpdateListener bufferUpdateListener = new IMPPlayer.IMPBufferUpdateListener() {

        @Override
        public void onBufferingUpdate(IMPPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };

    public MPLocalVideoPlayer(Context context) {
        this(context, null);
    }

    public MPLocalVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is kept for building child views and for the Activity check done before
        // resizing.
        this.context = context;
        initContainer();
    }

    private void initContainer() {
        // The container is the only direct child and fills this view. prepare clears it, and the
        // texture view is placed centred inside it.
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(container, params);
    }

    @Override
    public void setUp(POPlayer poPlayer, Map<String, String> headers, int jumpType) {
        // headers and jumpType are not read. Nothing plays until prepare is called.
        this.poPlayer = poPlayer;
    }

    @Override
    public void prepare() {
        // Returns early when there is no POPlayer, or while suppressEvents is set, for example
        // during a release that is in progress.
        if (poPlayer == null || suppressEvents) {
            return;
        }
        setKeepScreenOn(true);
        if (videoManager != null) {
            // The old manager is released with the flag set, so a callback it raises synchronously
            // is dropped. The flag is then cleared before the new manager is built.
            suppressEvents = true;
            videoManager.release();
            suppressEvents = false;
        }
        initPlayer();
        container.removeAllViews();
        initTextureView();
        // For a non-local POPlayer, a manager is created and a texture view is built but not
        // attached, and the state is not changed.
        if (poPlayer.isLocalVideo()) {//本地视频
            startLocalPlayback();
            // PREPARING is written after startLocalPlayback returns.
            state = STATE_PREPARING;
        }
    }

    @Override
    public void seekTo(long time) {
        if (videoManager != null)
            videoManager.seekTo(time);
    }

    @Override
    public void resumeAfterSeek(boolean reload) {
        suppressEvents = false;
        // PAUSED resumes and becomes PLAYING. COMPLETED resumes only when reload is true. A pause
        // made by a click (STATE_PAUSED_CLICK) stays paused, and other states are left untouched.
        if (state == STATE_PAUSED || (reload && state == STATE_COMPLETED)) {
            setKeepScreenOn(true);
            if (videoManager != null)
                videoManager.start();
            state = STATE_PLAYING;
        } else if (state == STATE_PAUSED_CLICK) {

        }

    }

    @Override
    public void replay(boolean replay) {
        // The argument is not read. The screen is kept on in every case, but PLAYING is set only
        // when a manager exists.
        suppressEvents = false;
        setKeepScreenOn(true);
        if (videoManager != null) {
            videoManager.replay();
            state = STATE_PLAYING;
        }
    }

    @Override
    public void pausePlayback(boolean isClick) {
        suppressEvents = false;
        if (state == STATE_PLAYING) {
            Logger.e(TAG, " pause ");
            setKeepScreenOn(false);
            if (videoManager != null)
                videoManager.pause();

            // Records whether the pause came from a click, so resumeAfterSeek can tell the two
            // pause kinds apart.
            state = isClick ? STATE_PAUSED_CLICK : STATE_PAUSED;
        } else if (isPrepared() || isPreparing()) {
            // A player that is still preparing or prepared is released fully and returns to IDLE.
            // Other states are left as they are.
            release();
        }

    }

    @Override
    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    @Override
    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    @Override
    public boolean isPrepared() {
        return state == STATE_PREPARED;
    }

    @Override
    public boolean isBufferingPlaying() {
        // The two buffering states and STATE_END are never written by this class except through
        // setState.
        return state == STATE_BUFFERING_STARTING;
    }

    @Override
    public boolean isBufferingPaused() {
        return state == STATE_BUFFERING_END;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        // Both pause kinds count as paused.
        return state == STATE_PAUSED || state == STATE_PAUSED_CLICK;
    }

    @Override
    public boolean isError() {
        return state == STATE_ERROR;
    }

    @Override
    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    /**
     * 播放结束
     */
    public boolean isEnd() {
        return state == STATE_END;
    }

    @Override
    public long getDuration() {
        // Returns 0 when there is no manager, for example before prepare or after release.
        return videoManager != null ? videoManager.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return videoManager != null ? videoManager.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public int getState() {
        return this.state;
    }

    @Override
    public void setState(int state) {
        // Stores the value as given, with no check against the state codes.
        this.state = state;
    }

    @Override
    public boolean isLiveStream() {
        // Fixed answers for this player: not live, type 0, no seek support, and no fullscreen
        // change, so both fullscreen methods return false without acting.
        return false;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isSeekSupported() {
        return false;
    }

    @Override
    public boolean exitFullscreen(Activity activity, ViewGroup group) {
        return false;
    }

    @Override
    public boolean enterFullscreen(Activity activity) {
        return false;
    }

    @Override
    public void onRelease() {

    }

    /**
     * 初始化视频播放器
     */
    public void initPlayer() {
        // Every listener is registered here, before the path is set or prepare is called, so no
        // early callback is missed.
        videoManager = new VideoManager(getContext(), null);
        videoManager.setOnPreparedListener(preparedListener);
        videoManager.setOnCompleteListener(completionListener);
        videoManager.setOnErrorListener(errorListener);
        videoManager.setOnBufferUpdateListener(bufferUpdateListener);
        videoManager.setOnInfoListener(infoListener);
        videoManager.setOnSeekCompleteListener(seekCompleteListener);
        videoManager.setOnVideoSizeChangedListener(videoSizeChangedListener);
    }

    protected void initTextureView() {
        // The texture view is built only when none exists. It is reused across prepare calls until
        // release clears it.
        if (textureView == null) {
            Logger.e(TAG, " initTextureView");
            textureView = new FullscreenTextureView(context);
            textureView.setSurfaceTextureListener(this);
        }
    }

    protected void addTextureView() {
        if (textureView != null) {
            Logger.e(TAG, " addTextureView");
            // The view is detached from the container and from any other parent before being
            // added, since a view that still has a parent cannot be added. Calling removeAllViews
            // on another parent drops all of that parent's children.
            container.removeView(textureView);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // The view is centred at wrap_content size. Its real size comes from setWidth and
            // setHeight in resizeTextureView and resize.
            params.gravity = Gravity.CENTER;
            if (textureView.getParent() != null) {
                ((ViewGroup) textureView.getParent()).removeAllViews();
            }
            container.addView(textureView, params);
            textureView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width,
                                          int height) {
        Logger.e(TAG, " onSurfaceTextureAvailable");
        surfaceTexture = texture;
        if (textureView != null) {
            Logger.e(TAG, " set Surface..");
            // videoManager exists here because prepare creates it before attaching the texture
            // view.
            if (surface != null) {
                // The previous Surface is released before the new texture is wrapped, so only one
                // Surface is held at a time.
                surface.release();
            }
            surface = new Surface(surfaceTexture);
            videoManager
                    .setSurface(surface, textureView.getCustomWidth(), textureView.getCustomHeight());
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width,
                                            int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        Logger.e(TAG, " onSurfaceTextureDestroyed");
        // The block leaves surfaceTexture null, so the method returns true.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    public FullscreenTextureView getPlayerVideoTextureView() {
        // Returns the first FullscreenTextureView child of the container, or null when there is
        // none, for example after release.
        if (container.getChildCount() > 0) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof FullscreenTextureView) {
                    return (FullscreenTextureView) container.getChildAt(i);
                }
            }
            return null;
        }
        return null;
    }

    private void resizeTextureView(int videoWidth, int videoHeight) {
        FullscreenTextureView videoView = getPlayerVideoTextureView();
        if (videoView != null) {
            // The mode argument 4 and both video dimensions are passed to Utils.measureSize. The
            // result is read as width at index 0 and height at index 1, and a null result leaves
            // the view unchanged.
            int[] size = Utils.measureSize(getContext(), 4, videoWidth, videoHeight);
            if (size != null) {
                Logger.e(TAG, "resizeTextureView texture width:" + size[0]
                        + " height:" + size[1]);
                videoView.setWidth(size[0]);
                videoView.setHeight(size[1]);
                videoView.requestLayout();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        FullscreenTextureView videoView = getPlayerVideoTextureView();
        if (videoView != null) {
            Logger.e(TAG, " resize texture width:" + width
                    + " height:" + height);
            videoView.setWidth(width);
            videoView.setHeight(height);
            videoView.requestLayout();

            // The Surface is sent again with the new size so the manager matches the visible area.
            if (surface != null && videoManager != null) {
                videoManager
                        .setSurface(surface, videoView.getCustomWidth(), videoView.getCustomHeight());
            }
        }

    }

    @Override
    public void release() {
        // Does nothing while idle with no player, so repeated calls have no effect.
        if (isIdle() && videoManager == null) return;
        // Set for the duration of release, so a callback raised synchronously by
        // videoManager.release is dropped. It is cleared again before returning.
        suppressEvents = true;
        Logger.e(TAG, " release ...");

        setKeepScreenOn(false);
        // The texture view is detached and its reference cleared, so the next prepare builds a
        // fresh one. poPlayer is kept, so prepare can run again after the state returns to IDLE.
        container.removeView(textureView);
        if (videoManager != null) {
            videoManager.release();
            videoManager = null;
        }
        textureView = null;
        state = STATE_IDLE;
        suppressEvents = false;
    }


    @Override
    public int getVideoWidth() {
        int videoWidth = 0;
        // The manager's size is preferred when it is positive. Before decoding it reports 0, so a
        // POPlayer width of 720 is returned instead, and with neither the result is 0.
        if (videoManager != null && videoManager.getVideoWidth() > 0)
            videoWidth = videoManager.getVideoWidth();
        else if (poPlayer != null) {
            videoWidth = poPlayer.getPoPlayerWidth();
        }
        return videoWidth;
    }


    @Override
    public int getVideoHeight() {
        int videoHeight = 0;
        if (videoManager != null && videoManager.getVideoHeight() > 0)
            videoHeight = videoManager.getVideoHeight();
        else if (poPlayer != null) {
            videoHeight = poPlayer.getPoPlayerHeight();
        }
        return videoHeight;
    }

    @Override
    public void setVideoSizeChange(int width, int height) {
        if (videoManager != null)
            videoManager.setVideoSurfaceSize(width, height);
    }

    private void startLocalPlayback() {
        // Sets the path and prepares the manager, then attaches the texture view so its surface
        // can become available. The POPlayer size is used as the initial size until
        // onVideoSizeChanged reports the real one. The id and secret are passed as empty strings.
        videoManager.setVideoPath(poPlayer.getPlayUrl(), "", "");
        videoManager.prepare();
        addTextureView();
        resizeTextureView(poPlayer.getPoPlayerWidth(), poPlayer.getPoPlayerHeight());
        if (textureView != null) {
            textureView.setSurfaceTextureListener(this);
        }
    }


    @Override
    public void setAudioEnable(boolean enable) {
        // Without a manager, neither the audio flag nor the system volume is changed.
        if (videoManager != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Enabling audio while the music stream is at 0 raises that stream to half its maximum, e.g. a
            // maximum of 15 gives 7 by integer division. The sound flag is passed too.
            if (am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 && enable)
                am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, AudioManager.FLAG_PLAY_SOUND);
            videoManager.setAudioEnable(enable);
        }

    }

    @Override
    public void setUiViewShowMode(boolean isShowMode) {
        if (videoManager != null)
            videoManager.setUiViewShowMode(isShowMode);
    }

    @Override
    public void setTitle(String title) {

    }
}
