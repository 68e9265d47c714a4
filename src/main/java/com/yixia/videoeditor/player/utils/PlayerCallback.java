package com.yixia.videoeditor.player.utils;

/**
 * 供播放器Activity的回调
 *
 */
public interface PlayerCallback {

    /**
     * Hooks for the hosting Activity, called when playback completes and when the first frame
     * renders.
     */
    public void onPlaybackCompleted();

    public void onRenderingStarted();

}
