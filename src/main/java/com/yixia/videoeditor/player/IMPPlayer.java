package com.yixia.videoeditor.player;

import android.view.Surface;

import com.yixia.bean.DontObs;

/**
 * Player abstraction whose callbacks all receive the IMPPlayer that raised them.
 */
public interface IMPPlayer extends DontObs {

    /**
     * These state values differ from PlayerControl's. 5 is PLAYBACK_COMPLETED here but
     * BUFFERING_STARTING there, and COMPLETED is 9 here but 7 there. Compare a state only with
     * constants from the interface that produced it.
     */
    static final int STATE_ERROR = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PREPARED = 2;
    static final int STATE_PLAYING = 3;
    static final int STATE_PAUSED = 4;
    static final int STATE_PLAYBACK_COMPLETED = 5;
    static final int STATE_SUSPEND = 6;
    static final int STATE_RESUME = 7;
    static final int STATE_SUSPEND_UNSUPPORTED = 8;
    static final int STATE_COMPLETED = 9;

    interface IMPPreparedListener {
        void onPrepared(IMPPlayer player);
    }

    public interface IMOnVideoSizeChangedListener {

        /**
         * Called to indicate the video size
         *
         * @param mp     the player associated with this callback
         * @param width  the width of the video
         * @param height the height of the video
         */
        void onVideoSizeChanged(IMPPlayer mp, int width, int height);
    }

    public interface IMOnSeekCompleteListener {

        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp the player that issued the seek operation
         */
        void onSeekComplete(IMPPlayer mp);
    }

    /**
     * Declares no methods.
     */
    public interface IMOnDurationListenere {


    }

    /**
     * Unlike the other callbacks, this one receives no player argument.
     */
    public interface IMOnReleaseListener {
        void onRelease();
    }


    interface IMPCompleteListener {

        /**
         * Called when the end of a media source has been reached during
         * playback.
         *
         * @param mp the player that reached the end of the file
         */
        void onCompletion(IMPPlayer mp);

    }

    public interface IMPErrorListener {
        /**
         * Called to indicate an error.
         *
         * @param mp    the player the error pertains to
         * @param what  the type of error that has occurred
         * @param extra an extra code, specific to the error
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError(IMPPlayer mp, int what, int extra);
    }

    public interface IMPOnInfoListener {
        /**
         * Called to indicate an info or a warning.
         *
         * @param mp    the player the info pertains to.
         * @param what  the type of info or warning.
         * @param extra an extra code, specific to the info.
         * @return True if the method handled the info, false if it didn't.
         */
        boolean onInfo(IMPPlayer mp, int what, int extra);
    }


    public interface IMPBufferUpdateListener {

        /**
         * Called to update status in buffering a media stream.
         *
         * @param mp      the player the update pertains to
         * @param percent the percentage of the content that has been
         *                buffered or played thus far
         */
        void onBufferingUpdate(IMPPlayer mp, int percent);
    }

    public void pause();

    public long getCurrentPosition();

    public void setSurface(Surface surface, int visibleWidth, int visibleHeight);

    public void setVideoSurfaceSize(int visibleWidth, int visibleHeight);

    public void start1();

    public int getVideoWidth();

    public int getVideoHeight();

    public void seekTo(long pos);

    public boolean isPause();

    public void setUiViewShowMode(boolean isShowMode);

    public boolean isPlaying();

    public long getDuration();

    public void setUiBkGroundColor(int paramInt1, int paramInt2, int paramInt3);

    public boolean getUserStop();

    public void setUserStop(boolean paramBoolean);

    public void setOnPrepareListener(IMPPreparedListener p);

    public void setOnVideoSizeChangedListener(IMOnVideoSizeChangedListener v);

    public void setOnSeekCompleteListener(IMOnSeekCompleteListener s);

    public void setOnCompletionListener(IMPCompleteListener c);

    public void setOnErrorListener(IMPErrorListener e);

    public void setOnInfoListener(IMPOnInfoListener i);

    public void setOnBufferUpdateListener(IMPBufferUpdateListener s);

    public void setOnReleaseListener(IMOnReleaseListener l);

    public void prepare();

    public void setVideoPath(String urlString, String id, String secret);

    public void setVolume(float paramFloat1, float paramFloat2);

    public void setAudioEnable(boolean aenable);

    public void rePlay();

    public void release();

    public void restart();


}
