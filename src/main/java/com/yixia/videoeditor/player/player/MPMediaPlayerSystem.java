/*
 * Wraps the Android MediaPlayer behind the IMPPlayer interface. Creating the player, setting its
 * data source, prepareAsync, attaching a surface and releasing all run on a private HandlerThread
 * through MediaHandler messages, which are processed in the order they are sent. Each MediaPlayer
 * callback is reposted to a Handler on the constructing thread, which updates mCurrentState and
 * mTargetState there and then calls the registered IMPPlayer listener. Callers set a source with
 * setVideoPath, setVideoURI or setPathVideoRaw, then call prepare(), then call start1 after the
 * prepared callback. release quits the background looper, so an instance cannot be prepared again
 * afterwards.
 */
package com.yixia.videoeditor.player.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.videoeditor.player.IMPPlayer;

import java.util.Map;

/**
 * The same instance is registered as every MediaPlayer listener in HANDLER_PREPARE, so one object
 * both receives player events and forwards them to the IMPPlayer listeners.
 */
public class MPMediaPlayerSystem implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, IMPPlayer {


    public static final String TAG = "MPMediaPlayerSystem";

    private Context mContext;
    /**
     * Runs MediaHandler; it is started in initVideoView and its looper is quit in stopPlayback.
     */
    HandlerThread mMediaHandlerThread;
    /**
     * Replaced on each HANDLER_PREPARE and set to null in stopPlayback on the media thread, but
     * also read by start1, pause and the getters on the caller's thread.
     */
    public MediaPlayer mMediaPlayer;
    /**
     * Passed to setDataSource together with mUri; setVideoURI(Uri) reuses whatever headers the
     * previous call stored.
     */
    private Map<String, String> mHeaders;
    private int mCurrentBufferPercentage;
    private long mDuration;
    /**
     * When true, HANDLER_PREPARE opens ASSTES_NAME from the app assets instead of mUri;
     * setVideoPath clears it.
     */
    private boolean isRawVideo = false;
    private String ASSTES_NAME = "";
    /**
     * While true, start1 only records STATE_PLAYING as the target and does not start the player.
     */
    private boolean isUserStop = false;
    /**
     * Makes onPrepared send its synthetic rendering-start info only once; only release clears it.
     */
    private boolean fistBufferStart = false;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    private IMOnVideoSizeChangedListener videoSizeChangedListener;
    private IMPPlayer.IMOnReleaseListener onReleaseListener;
    private IMPPlayer.IMPErrorListener errorListener;
    private IMPPlayer.IMPBufferUpdateListener bufferUpdateListener;
    private IMPPlayer.IMOnDurationListenere durationListener;
    private IMPPlayer.IMPPreparedListener mOnPreparedListener;
    private IMPPlayer.IMOnSeekCompleteListener mSeekCompleteListener;
    private IMPPlayer.IMPCompleteListener mOnCompletionListener;
    private IMPPlayer.IMPOnInfoListener mOnInfoListener;

    private String scid;
    private String sign;

    /**
     * Updated only by onVideoSizeChanged with non-zero sizes, so it keeps the last known size
     * across sources.
     */
    public int videoWidth;
    public int videoHeight;
    private Uri mUri;
    private boolean mIsVideoSizeKnown;

    private AudioManager audioMng;
    MediaHandler mMediaHandler;

    /**
     * Created with no looper argument, so it binds to the constructing thread's Looper; that
     * thread must have one, or the Handler constructor throws.
     */
    Handler mainThreadHandler;


    // mCurrentState is a VideoView object's current state.
    // mTargetState is the state that a method caller intends to reach.
    // For instance, regardless the VideoView object's current state, calling
    // pause() intends to bring the object to a target state of STATE_PAUSED.
    private static final int STATE_ERROR = -1;
    /**
     * isInPlaybackState treats IDLE, PREPARING and ERROR as not playable; every other state allows
     * start, pause, seek and the position queries.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    //挂起
    private static final int STATE_SUSPEND = 6;
    private static final int STATE_RESUME = 7;
    private static final int STATE_SUSPEND_UNSUPPORTED = 8;


    //handler code
    public static final int HANDLER_PREPARE = 0x0;
    /**
     * Message codes for MediaHandler. Because one thread handles them in order, setVideoURI
     * followed by prepare creates the player before prepareAsync runs.
     */
    public static final int HANDLER_SETDISPLAY = 0x1;
    public static final int HANDLER_RELEASE = 0x2;
    public static final int HANDLER_PREPARED_ASYNC = 0x3;

    /**
     * Starts the background thread at once, so each instance owns a live HandlerThread until
     * stopPlayback quits it.
     */
    public MPMediaPlayerSystem(Context context) {

        Log.e(TAG, " system player this:" + this);
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        mMediaPlayer = null;
        initVideoView(context);
    }

    /**
     * MediaPlayer delivers this on the looper of the thread that created it, the media thread, so
     * the state change and listener call are moved to mainThreadHandler. mTargetState is not read
     * here, so playback starts only when the caller calls start1.
     */
    public void onPrepared(MediaPlayer mp) {
        mainThreadHandler.post(new Runnable() {
            public void run() {
                Log.e(TAG, "onPrepared");
                mCurrentState = STATE_PREPARED;
                if (mOnPreparedListener != null)
                    mOnPreparedListener.onPrepared(MPMediaPlayerSystem.this);

                // Reports MEDIA_INFO_VIDEO_RENDERING_START with extra 100 as soon as preparation
                // ends, before any frame is drawn; later prepares skip this until release resets
                // the flag.
                if (!fistBufferStart) {
                    fistBufferStart = true;
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(MPMediaPlayerSystem.this, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 100);
                    }
                }
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mainThreadHandler.post(new Runnable() {
            public void run() {
                // PLAYBACK_COMPLETED still passes isInPlaybackState, so start1 or restart can play
                // again without preparing.
                mCurrentState = STATE_PLAYBACK_COMPLETED;
                mTargetState = STATE_PLAYBACK_COMPLETED;
                if (mOnCompletionListener != null)
                    mOnCompletionListener.onCompletion(MPMediaPlayerSystem.this);
            }
        });

    }

    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        mainThreadHandler.post(new Runnable() {
            public void run() {
                if (bufferUpdateListener != null)
                    bufferUpdateListener.onBufferingUpdate(MPMediaPlayerSystem.this, percent);

            }
        });
    }

    /**
     * Returning false tells MediaPlayer the info was not handled here; the listener call happens
     * later, on the other thread.
     */
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {

        mainThreadHandler.post(new Runnable() {
            public void run() {
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(MPMediaPlayerSystem.this, what, extra);
                }
            }
        });
        return false;
    }

    /**
     * This overload with sample aspect ratio is not part of MediaPlayer.OnVideoSizeChangedListener
     * and does nothing.
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height,
                                   int sarNum, int sarDen) {
    }

    public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
        // A zero width or height is ignored, so videoWidth and videoHeight keep their previous
        // values and no listener is told.
        if (width != 0 && height != 0) {
            mainThreadHandler.post(new Runnable() {
                public void run() {
                    mIsVideoSizeKnown = true;
                    videoHeight = height;
                    videoWidth = width;
                    getVideoWidth();
                    getVideoHeight();
                    if (videoSizeChangedListener != null) {
                        videoSizeChangedListener.onVideoSizeChanged(MPMediaPlayerSystem.this, width, height);
                    }
                }
            });
        }
    }

    /**
     * Only the first error is acted on, because the check below skips errors once the state is
     * ERROR. The state leaves ERROR when the next HANDLER_PREPARE resets it to IDLE.
     */
    public boolean onError(MediaPlayer mp, final int errorCode, final int extra) {
        mainThreadHandler.post(new Runnable() {
            public void run() {
                Log.e(TAG, "Error: i=" + errorCode + " currentState:" + mCurrentState + " mTargetState:" + mTargetState);
                if (mCurrentState != STATE_ERROR) {
                    mCurrentState = STATE_ERROR;
                    mTargetState = STATE_ERROR;
                    // Queues HANDLER_RELEASE, so the player is stopped and the looper quit on the
                    // media thread after the state is already ERROR.
                    release();

                    if (errorListener != null) {
                        errorListener.onError(MPMediaPlayerSystem.this, errorCode, extra);
                    }
                }
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and the state stays STATE_ERROR.
        return true;
    }

    public void onSeekComplete(MediaPlayer mp) {
        mainThreadHandler.post(new Runnable() {
            public void run() {
                if (mSeekCompleteListener != null) {
                    mSeekCompleteListener.onSeekComplete(MPMediaPlayerSystem.this);
                }
            }
        });
    }

    /*********************************************************************
     *
     *                Listeners
     *
     ********************************************************************/

    public void setOnVideoSizeChangedListener(IMPPlayer.IMOnVideoSizeChangedListener listener) {
        this.videoSizeChangedListener = listener;
    }

    public void setOnReleaseListener(IMPPlayer.IMOnReleaseListener listener) {
        this.onReleaseListener = listener;
    }

    public void setOnErrorListener(IMPPlayer.IMPErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnBufferUpdateListener(IMPPlayer.IMPBufferUpdateListener listener) {
        this.bufferUpdateListener = listener;
    }

    public void setOnPrepareListener(IMPPlayer.IMPPreparedListener l) {
        this.mOnPreparedListener = l;
    }

    public void setOnSeekCompleteListener(IMPPlayer.IMOnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    public void setOnCompletionListener(IMPPlayer.IMPCompleteListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnInfoListener(IMPPlayer.IMPOnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * mainThreadHandler is built last, on the calling thread, while MediaHandler uses the new
     * thread's looper.
     */
    private void initVideoView(Context context) {
        Log.e(TAG, " start media handler");
        mContext = context;
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        mMediaHandlerThread = new HandlerThread(TAG);
        mMediaHandlerThread.start();
        mMediaHandler = new MediaHandler(mMediaHandlerThread.getLooper());
        mainThreadHandler = new Handler();
    }

    //set the displayview size
    public void setVideoSurfaceSize(int with, int height) {

    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * set the video path
     *
     * @param path
     */
    @Override
    public void setVideoPath(String path, String scid, String sign) {
        // scid and sign are only logged. A null or empty path queues nothing, so the current
        // player and source stay as they were.
        Log.e(TAG, " setvideopath scid:" + scid);
        isRawVideo = false;
        ASSTES_NAME = "";
        if (StringUtils.isNotEmpty(path))
            setVideoURI(Uri.parse(path), null);
    }

    /**
     * test raw path video
     *
     * @param assets_name
     */
    public void setPathVideoRaw(String assets_name) {
        // Leaves mUri unchanged. The asset is opened only when the queued HANDLER_PREPARE runs.
        ASSTES_NAME = assets_name;
        isRawVideo = true;
        Message msg = new Message();
        msg.what = HANDLER_PREPARE;
        mMediaHandler.sendMessage(msg);
    }

    /**
     * w and h are not used; only the surface is forwarded to the media thread.
     */
    public void setSurface(Surface obj, int w, int h) {
        Log.e(TAG, " setSurface");
        postSurface(obj);
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, mHeaders);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        Log.e(TAG, " setVideoURI");

        // The handler reads these fields when the message runs, not when it is sent, so a later
        // setVideoURI queued before it changes which source the earlier message loads.
        mUri = uri;
        mHeaders = headers;
        Message msg = new Message();
        msg.what = HANDLER_PREPARE;
        msg.obj = new VideoRequest(uri.toString(), headers, false);
        mMediaHandler.sendMessage(msg);
    }

    @Override
    public void prepare() {
        // If HANDLER_PREPARE failed or never ran, mMediaPlayer is null and this message does
        // nothing.
        Message msg = new Message();
        msg.what = HANDLER_PREPARED_ASYNC;
        mMediaHandler.sendMessage(msg);
    }

    /**
     * Runs on the media thread through HANDLER_RELEASE. The release listener is called before the
     * player is stopped. Any exception ends the sequence early and is swallowed, leaving
     * mMediaPlayer and both states unchanged.
     */
    public void stopPlayback() {
        Log.e(TAG, " stop playback MPMediaPlayerSystem:" + this);
        try {
            if (mMediaPlayer != null) {
                if (onReleaseListener != null) {
                    onReleaseListener.onRelease();
                }
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
                mCurrentState = STATE_IDLE;
                mTargetState = STATE_IDLE;
                // After the looper quits, later messages sent to MediaHandler are dropped,
                // including prepare and surface requests.
                if (mMediaHandlerThread != null && mMediaHandlerThread.getLooper() != null)
                    mMediaHandlerThread.getLooper().quit();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void setUserStop(boolean isUserStop) {
        Log.e(TAG, " setUserStop = " + isUserStop);
        this.isUserStop = isUserStop;
    }

    @Override
    public boolean getUserStop() {
        return isUserStop;
    }

    @Override
    public void release() {
        fistBufferStart = false;
        Message msg = new Message();
        msg.what = HANDLER_RELEASE;
        mMediaHandler.sendMessage(msg);
    }

    @Override
    public void restart() {
        // Calls start1 only when a player exists; start1 then applies its own state and isUserStop
        // checks.
        try {
            if (mMediaPlayer != null) {
                start1();
            }
        } catch (Exception ex) {
            Log.e(TAG, " system player error");
        }
    }

    private void postSurface(Surface obj) {
        // A surface passed after the thread has stopped is dropped without telling the caller.
        if (mMediaHandlerThread != null) {
            Log.e(TAG, " isAlive:" + mMediaHandlerThread.isAlive());
            if (mMediaHandlerThread.isAlive()) {
                Message msg = new Message();
                msg.what = HANDLER_SETDISPLAY;
                msg.obj = obj;
                mMediaHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void start1() {
        try {
            // Before preparation, or while isUserStop is set, nothing starts. The target still
            // becomes PLAYING, but onPrepared does not act on it.
            if (isInPlaybackState() && !isUserStop) {
                mMediaPlayer.start();
                mCurrentState = STATE_PLAYING;
            }
            mTargetState = STATE_PLAYING;
        } catch (Exception ex) {
            Log.e(TAG, " system player error");
        }
    }

    @Override
    public void pause() {
        try {
            // Pauses only a player that is actually playing. A prepared but idle player keeps its
            // current state, though the target becomes PAUSED.
            if (isInPlaybackState()) {
                if (mMediaPlayer.isPlaying()) {
                    Log.e(TAG, " pause...");
                    mMediaPlayer.pause();
                    mCurrentState = STATE_PAUSED;
                }
            }
            mTargetState = STATE_PAUSED;
        } catch (Exception ex) {
            Log.e(TAG, " system player error");
        }
    }

    @Override
    public long getDuration() {
        // Returns 0 until the player is prepared; otherwise it also caches the value in mDuration.
        try {
            if (isInPlaybackState()) {
                mDuration = mMediaPlayer.getDuration();
                return mDuration;
            }
        } catch (Exception ex) {
            Log.e(TAG, " system player error");
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        try {
            if (mMediaPlayer != null) {
                if (isInPlaybackState()) {
                    return mMediaPlayer.getCurrentPosition();
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, " system player error");
        }
        return 0;
    }

    @Override
    public void seekTo(long msec) {
        try {
            // The long is cast to int, so offsets beyond Integer.MAX_VALUE milliseconds wrap;
            // before preparation the seek is ignored.
            if (isInPlaybackState() && mMediaPlayer != null) {
                mMediaPlayer.seekTo((int) msec);
            }

        } catch (Exception ex) {
            Log.e(TAG, " system player error");
        }

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Ignored before the first HANDLER_PREPARE, so volumes set that early are not applied to
        // the player created later.
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void resetMute() {
        // audioMng is set only after HANDLER_PREPARE sets a data source, so this does nothing
        // before then.
        if (audioMng != null) {
            audioMng.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    @Override
    public boolean isPlaying() {
        Log.e(TAG, " isPlaying");
        try {
            return isInPlaybackState() && mMediaPlayer.isPlaying();
        } catch (Exception ex) {
            Log.e(TAG, " system player error");
        }
        return false;
    }

    @Override
    public boolean isPause() {
        Log.e(TAG, " isPause");
        // True only after pause actually paused a playing player; a prepared player that never
        // started reports false.
        return isInPlaybackState() && (mCurrentState == STATE_PAUSED);
    }


    protected boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    public void rePlay() {
        restart();
    }

    /**
     * Runs on mMediaHandlerThread. MediaPlayer objects are created, prepared, given surfaces and
     * stopped here, so the player's callbacks arrive on this looper.
     */
    public class MediaHandler extends Handler {
        public MediaHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_PREPARE: {
                    try {

                        // Resetting to IDLE first makes isInPlaybackState false while the player
                        // is rebuilt, so calls from other threads skip it.
                        mCurrentState = STATE_IDLE;
                        if (mMediaPlayer != null) {
                            // The previous player is released before it is replaced, so its
                            // callbacks stop and its resources are freed.
                            mMediaPlayer.release();
                        }
                        Log.e(TAG, " new mediaPlayer this:" + MPMediaPlayerSystem.this);
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setOnPreparedListener(MPMediaPlayerSystem.this);
                        mMediaPlayer.setOnCompletionListener(MPMediaPlayerSystem.this);
                        mMediaPlayer.setOnErrorListener(MPMediaPlayerSystem.this);
                        mMediaPlayer.setOnBufferingUpdateListener(MPMediaPlayerSystem.this);
                        mMediaPlayer.setOnInfoListener(MPMediaPlayerSystem.this);
                        mMediaPlayer.setOnSeekCompleteListener(MPMediaPlayerSystem.this);
                        mMediaPlayer.setOnVideoSizeChangedListener(MPMediaPlayerSystem.this);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        if (isRawVideo) {
                            // MediaPlayer allows the descriptor to be closed once setDataSource
                            // returns, so afd is closed right after.
                            AssetFileDescriptor afd = mContext.getAssets().openFd(ASSTES_NAME);
                            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                        } else {
                            mMediaPlayer.setDataSource(mContext, mUri, mHeaders);
                        }

                        // Only fetched when a data source is set, which is what resetMute and
                        // setAudioEnable rely on.
                        audioMng = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                        mMediaPlayer.setScreenOnWhilePlaying(true);
                    } catch (Exception ex) {
                        Log.e(TAG, "  exception.....");
                        Log.e(TAG, "Unable to open content: " + mUri, ex);
                        mCurrentState = STATE_ERROR;
                        mTargetState = STATE_ERROR;
                        mainThreadHandler.post(new Runnable() {
                            public void run() {
                                if (errorListener != null)
                                    errorListener.onError(MPMediaPlayerSystem.this, MediaPlayer.MEDIA_ERROR_UNKNOWN,
                                            1);
                            }
                        });
                    }

                }
                break;

                case HANDLER_SETDISPLAY: {
                    if (mMediaPlayer != null) {
                        try {
                            // A null surface detaches video output from the player.
                            if (msg.obj == null) {
                                mMediaPlayer.setSurface(null);
                            } else {
                                Surface surface = (Surface) msg.obj;

                                // A surface that is no longer valid is skipped, and the player
                                // keeps any surface it already had.
                                if (surface.isValid()) {
                                    Log.e(TAG, "set surface player");
                                    mMediaPlayer.setSurface(surface);
                                }

                            }
                        } catch (Exception ex) {
                            Log.e(TAG, " system player error");
                        }
                    }
                }
                break;

                case HANDLER_RELEASE: {
                    stopPlayback();
                }
                break;

                case HANDLER_PREPARED_ASYNC: {
                    Log.e(TAG, " prepareAsync...." + MPMediaPlayerSystem.this);
                    try {
                        if (mMediaPlayer != null) {
                            // onPrepared follows when preparation finishes. If prepareAsync
                            // throws, for example after a failed data source, the state stays IDLE
                            // or ERROR and only a stack trace is printed.
                            mMediaPlayer.prepareAsync();
                            mCurrentState = STATE_PREPARING;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            }
        }
    }

    // No-op for the system player.
    public void setUiViewShowMode(boolean isCenters) {

    }

    // No-op for the system player.
    public void setUiBkGroundColor(int r, int b, int g) {

    }

    /**
     * Scales the player to the current music stream level, so it needs a player and audioMng, both
     * set by HANDLER_PREPARE. For example, stream volume 6 of max 15 gives 0.4 for both channels;
     * disabling sets both to 0.
     */
    public void setAudioEnable(boolean audioEnable) {
        if (mMediaPlayer != null && audioMng != null) {
            try {
                int mCurrentVolume = audioMng.getStreamVolume(AudioManager.STREAM_MUSIC);
                int max = audioMng.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                Logger.e(TAG, " setAudioEnable:" + audioEnable + " volume:" + (float) mCurrentVolume / max);
                if (audioEnable) {
                    mMediaPlayer.setVolume((float) mCurrentVolume / max, (float) mCurrentVolume / max);
                } else {
                    mMediaPlayer.setVolume(0, 0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Holds a URL, its headers and a cacheable flag. setVideoURI builds one with cacheable false
     * and attaches it to the HANDLER_PREPARE message.
     */
    private class VideoRequest {
        String url;
        Map<String, String> headers;
        boolean cacheable;

        VideoRequest(String url, Map<String, String> headers, boolean cacheable) {
            this.url = url;
            this.headers = headers;
            this.cacheable = cacheable;
        }
    }
}
