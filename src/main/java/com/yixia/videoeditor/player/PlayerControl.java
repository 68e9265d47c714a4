/*
 * Declares the playback contract that MPLocalVideoPlayer implements: setup with a POPlayer,
 * prepare, resume, replay, pause, seek and release, plus state queries, timing, buffering and size
 * calls. The player's status is a single int taken from the STATE_ codes below, read through
 * getState and the is* queries and written through setState. These codes are separate from the
 * IMPPlayer constants that share the same names and have different values; for example, COMPLETED
 * is 7 here and 9 there.
 */
package com.yixia.videoeditor.player;

import android.app.Activity;
import android.view.ViewGroup;

import com.yixia.bean.player.POPlayer;

import java.util.Map;

public interface PlayerControl {

    /**
     * The state codes run from -1 to 11. A paused state is split by cause: STATE_PAUSED for a
     * programmatic pause and STATE_PAUSED_CLICK for a click.
     */
    final int STATE_ERROR = -1;
    final int STATE_IDLE = 0;
    final int STATE_PREPARING = 1;
    final int STATE_PREPARED = 2;
    final int STATE_PLAYING = 3;
    final int STATE_PAUSED = 4;
    final int STATE_BUFFERING_STARTING = 5;
    final int STATE_BUFFERING_END = 6;
    final int STATE_COMPLETED = 7;
    final int STATE_PAUSED_CLICK = 8;
    final int STATE_END = 9;
    final int STATE_COUNTING_DOWN = 10;
    final int STATE_COUNTING_DOWN_END = 11;

    /**
     * 初始化播放器
     */
    void setUp(POPlayer poPlayer, Map<String, String> headers, int playerFrom);

    /**
     * 预备播放
     */
    void prepare();

    /**
     * 开始播放
     */
    void resumeAfterSeek(boolean reload);


    /**
     * Returns whether fullscreen changed. originalLayout is the group the player view should
     * return to.
     */
    boolean exitFullscreen(Activity activity, ViewGroup originalLayout);


    boolean enterFullscreen(Activity activity);

    /**
     * 重播
     */
    void replay(boolean resetPosition);


    /**
     * 暂停播放
     */
    void pausePlayback(boolean isClick);

    /**
     * 调整到指定位置
     */
    void seekTo(long time);

    /**
     * 释放播放器
     */
    void release();

    /**
     * 是否空闲
     */
    boolean isIdle();

    /**
     * 是否正在准备
     */
    boolean isPreparing();

    /**
     * 是否已经准备好
     */
    boolean isPrepared();

    /**
     * 预加载时开始播放
     */
    boolean isBufferingPlaying();

    /**
     * 预加载时暂停播放
     */
    boolean isBufferingPaused();

    /**
     * 是否正在播放
     */
    boolean isPlaying();

    /**
     * 是否暂停播放
     */
    boolean isPaused();

    /**
     * 是否播放错误
     */
    boolean isError();

    /**
     * 是否播放完成
     */
    boolean isCompleted();

    /**
     * 设置宽高
     */
    void resize(int width, int height);

    /**
     * 获取视频总时长
     */
    long getDuration();

    /**
     * 获取当前时间
     */
    long getCurrentPosition();

    /**
     * 缓存百分比
     */
    int getBufferPercentage();


    /**
     * 获取当前状态
     */
    public int getState();

    /**
     * 设置状态
     */
    public void setState(int state);

    /***
     * 是否直播
     */
    public boolean isLiveStream();

    /**
     * 区域类型
     */
    public int getType();

    /**
     * 支持快进?
     */
    public boolean isSeekSupported();

    /**
     * Video size in pixels. An implementation may return a fallback size or 0 when the decoder has
     * not reported one yet.
     */
    int getVideoWidth();

    int getVideoHeight();

    void setVideoSizeChange(int width, int height);

    void setAudioEnable(boolean enable);

    void setUiViewShowMode(boolean isShowMode);

    void setTitle(String title);
}
