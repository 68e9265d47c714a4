/*
 * Declares what a video player overlay accepts: it is bound to a PlayerControl and a POPlayer data
 * item, receives player state codes and completion events, and toggles its cover, pause button,
 * fullscreen back control, sound state and video URL.
 */
package com.yixia.videoeditor.player.controller;

import com.yixia.bean.player.POPlayer;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.videoeditor.player.utils.CompletionCallback;

public interface PlayerController {
    void setVideoPlayer(PlayerControl videoPlayer);

    void setData(POPlayer poPlayer);

    void setControllerState(int state);

    void onVideoCompleted();

    void hideCover();

    void setPauseButtonVisible(boolean visible);

    void showPauseButton();

    void setSoundChangerState();

    void setDoubleClickListener(CompletionCallback completionCallback);

    void setFullscreenBackVisible(int visible);

    void setVideoUrl(String url);
}
