package com.yixia.videoeditor.player.utils;

/**
 * 供播放器Activity的回调
 *
 */
public interface PlayerCallback {

    /**
     * Hooks for the hosting Activity, called as playback starts and stops.
     */
    public void onPlayerStart();

    public void onPlayerStop();

}
