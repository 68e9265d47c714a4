/*
 * Wraps one IMPPlayer for a single player view and forwards playback calls and listener
 * registration to it. The constructor chooses the engine: the plugin player when the plugin
 * reports it is loaded and its factory returns an instance, otherwise MPMediaPlayerSystem. It also
 * records a matching network type on the optional stats object. Every constructor branch assigns a
 * non-null instance, so the methods without null checks rely on that. Path setup, start, seek,
 * release, restart and replay are synchronized on this manager; prepare, pause and the listener
 * setters are not.
 */
package com.yixia.videoeditor.player;

import android.content.Context;
import android.view.Surface;

import com.yixia.base.utils.Logger;
import com.yixia.base.utils.StringUtils;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.deliver.stats.VideoPlayStats;
import com.yixia.plugin.PlayerHolder;
import com.yixia.plugin.player.PlayerManager;
import com.yixia.videoeditor.player.player.MPMediaPlayerSystem;
import com.yixia.videoeditor.player.utils.Utils;

/**
 * 每个播放器对应一个VideoManager
 * 管理播放器生命周期，反馈播放过程中的播放监听事件
 */

public class VideoManager {

    /**
     * Assigned only in the constructor; the plugin instance is cast to IMPPlayer, while the
     * fallback is an MPMediaPlayerSystem.
     */
    private IMPPlayer player;
    private Context context;

    /**
     * True only for the fallback engine; a plugin-created player makes this false.
     */
    public boolean isSystemPlayer() {
        return player != null && player instanceof MPMediaPlayerSystem;
    }

    PlayerHolder pluginLoader = PlayerManager.getInstance();
    //标记插件是否加载
    private boolean pluginReady = false;

    public VideoManager(Context context, VideoPlayStats mBaseStats) {
        this.context = context;
        long start = System.currentTimeMillis();
        // The elapsed time logged below covers only this loaded check.
        pluginReady = pluginLoader.isPlayerLoaded();
        Logger.e("MPVideoPlayer", "Start PlayerLoaded:" + (System.currentTimeMillis() - start));

        //插件未加载或创建失败时，使用系统播放器
        start = System.currentTimeMillis();
        // Stats get wifi whenever the system player ends up in use (plugin not loaded, or
        // createPlayer2 returned null) and get mobile only when the plugin supplied the player; a
        // null stats object skips this.
        if (pluginReady) {
            player = (IMPPlayer) pluginLoader.createPlayer2();
            if (player == null) {
                player = new MPMediaPlayerSystem(context);
                // 设置网络类型
                if (null != mBaseStats)
                    mBaseStats.setNetworkType(DeliverConstants.NetworkType.wifi);
            } else {
                // 设置网络类型
                if (null != mBaseStats)
                    mBaseStats.setNetworkType(DeliverConstants.NetworkType.mobile);
            }
        } else {
            // 设置网络类型
            if (null != mBaseStats)
                mBaseStats.setNetworkType(DeliverConstants.NetworkType.wifi);
            player = new MPMediaPlayerSystem(context);
        }
        Logger.e("MPVideoPlayer", "Start BuildPlayer:" + (System.currentTimeMillis() - start));
    }

    /**
     * 实现播放器播放逻辑
     * @param path              视频地址
     * @param tag               视频tag
     * @param videohtmlfile     视频H5地址
     */
    public synchronized void setVideoPath(String path, final String tag, final String videohtmlfile) {
        if (StringUtils.isNotEmpty(path)) {
            if (path.contains("http://"))
                path = path + Utils.getCommonPlayUrl();
            Logger.e("VideoManager", " setVideoPath path:" + path);

            player.setVideoPath(path, tag, videohtmlfile);
        }
    }

    /**
     * 初始化播放器
     */
    public void prepare() {
        // Not synchronized, unlike setVideoPath, so it does not wait for a path update in progress
        // on another thread.
        player.prepare();
    }

    /**
     * 释放播放器
     */
    public synchronized void release() {
        if (player != null) {
            Logger.e("VideoManager", " release.");
            player.release();
        }
    }

    public synchronized void start() {
        if (player != null) {
            Logger.e("VideoManager", " start");
            player.start1();
        }
    }
    /**
     * 重新启动播放器
     */
    public synchronized void restart() {
        if (player != null) {
            player.restart();
        }
    }

    public synchronized void replay() {
        if (player != null) {
            Logger.e("VideoManager", " rePlay");
            player.rePlay();
        }
    }

    public void pause() {
        if (player != null)
            player.pause();
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public synchronized void seekTo(long position) {
        if (player != null) {
            Logger.e("VideoManager", " seekTo Position:" + position);
            player.seekTo(position);
        }
    }

    /**
     * Any exception from the engine while binding the surface is printed and swallowed, so callers
     * are not told when binding fails.
     */
    public void setSurface(Surface surface, int width, int height) {
        Logger.e("VideoManager", " VideoManager->setSurface width：" + width + " height：" + height);
        try {
            player.setSurface(surface, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取视频源准备就绪监听信息
     * @param listener
     */
    public void setOnPreparedListener(IMPPlayer.IMPPreparedListener listener) {
        player.setOnPrepareListener(listener);
    }

    /**
     * 获取视频源播放完成监听信息
     * @param listener
     */
    public void setOnCompleteListener(IMPPlayer.IMPCompleteListener listener) {
        player.setOnCompletionListener(listener);
    }

    /**
     * 获取视频源播放过程中错误监听信息
     * @param listener
     */
    public void setOnErrorListener(IMPPlayer.IMPErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    /**
     * 获取视频源播放缓冲区监听信息
     * @param listener
     */
    public void setOnBufferUpdateListener(IMPPlayer.IMPBufferUpdateListener listener) {
        player.setOnBufferUpdateListener(listener);
    }

    public void setOnInfoListener(IMPPlayer.IMPOnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    public void setOnSeekCompleteListener(IMPPlayer.IMOnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener);
    }

    /**
     * 获取视频尺寸发生变化监听信息
     * @param listener
     */
    public void setOnVideoSizeChangedListener(IMPPlayer.IMOnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener);
    }

    /**
     * 主动释放或者开启音频播放
     */
    public void setAudioEnable(boolean enable) {
        // Passes the flag straight to the engine without tracking it here, so the manager keeps no
        // audio state of its own.
        player.setAudioEnable(enable);
    }

    /**
     * 设置播放器界面显示模式
     */
    public void setUiViewShowMode(boolean showMode) {
        player.setUiViewShowMode(showMode);
    }

    public void setVideoSurfaceSize(int videoWidth, int videoHeight){
        if(player != null){
            player.setVideoSurfaceSize( videoWidth,  videoHeight);
        }
    }
}
