/*
 * Contract for a player wrapper: start playback, release it (returning a long), expose its
 * POPlayer, and enter or leave fullscreen for an Activity, returning a boolean.
 */
package com.yixia.videoeditor.player.utils;

import android.app.Activity;

import com.yixia.bean.player.POPlayer;

/**
 * 播放器控制器
 *
 */
public interface PlayerController {

    /**
     * 启动播放
     */
    public void startVideo();

    /**
     * 释放播放器
     */
    public long release();

    /**
     * 获取播放器
     *
     * @return
     */
    public POPlayer getPlayer();

    /**
     * 全屏操作
     *
     * @param activity
     */
    public boolean fullscreen(Activity activity);

    public boolean exitFullscreen(final Activity activity);

}
