/*
 * Single-method callback for reporting that playback has completed.
 */
package com.yixia.videoeditor.player.utils;

/**
 * 播放完成回调
 *
 */
public interface CompletionCallback {

    public void onComplete();

}
