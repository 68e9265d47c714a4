/*
 * Process-wide static flag for whether playback is active; it starts as false.
 */
package com.yixia.miaopai.faxian.ui.playback;

public class PlaybackState {
    public static boolean isPlaying = false;
}
