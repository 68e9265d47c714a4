/*
 * Minimal overlay that pairs a cover with a loading image. The loading image is shown while
 * preparing and hidden on idle or playing, and the cover is resized for live streams only.
 * setVideoPlayer must come before setData, which resizes the cover and replays the current state.
 * The remaining controller hooks are no-ops.
 */
package com.yixia.videoeditor.player.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.bean.player.POPlayer;
import com.yixia.mpplayer.R;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.videoeditor.player.utils.CompletionCallback;

public class PlayerControllerGuess extends FrameLayout implements PlayerController {

    private POPlayer playerData;
    private PlayerControl videoPlayer;

    private ImageView loadingView;
    private SimpleDraweeView coverView;

    public PlayerControllerGuess(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.player_controller_guess, this, true);
        loadingView = (ImageView) findViewById(R.id.loading);
        coverView = (SimpleDraweeView) findViewById(R.id.cover);
    }

    @Override
    public void setControllerState(int controllerState) {
        // Other states leave the loading image as it is.
        switch (controllerState) {
            case PlayerControl.STATE_ERROR:
                this.onError();
                break;
            case PlayerControl.STATE_IDLE: {
                hideLoading();
                break;
            }
            case PlayerControl.STATE_PREPARING: {
                loadingView.setVisibility(VISIBLE);
                break;
            }
            case PlayerControl.STATE_PLAYING: {
                loadingView.setVisibility(View.INVISIBLE);
                break;
            }
            default:
                break;
        }
    }

    private void updateCoverSize() {
        RelativeLayout.LayoutParams layoutParams;
        // Only live streams resize the cover, to the full screen width; other players keep the
        // layout's own size.
        if (videoPlayer.isLiveStream()) {
            layoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            int screenWidth = DeviceUtils.getScreenWidth(getContext());
            if (playerData != null) {
                // Square sources become width by width; landscape sources get a fixed 16:9 box, so
                // 1080 gives 1080 by 607. Portrait sources keep their current params.
                if (playerData.getPoPlayerHeight() == playerData.getPoPlayerWidth()) {
                    layoutParams.width = screenWidth;
                    layoutParams.height = screenWidth;
                } else if (playerData.getPoPlayerWidth() > playerData.getPoPlayerHeight()) {
                    layoutParams.width = screenWidth;
                    layoutParams.height = 9 * screenWidth / 16;
                }
            }
        }
    }

    @Override
    public void showPauseButton() {
        //do nothing;
    }

    public void onError() {
        //do nothing
    }

    @Override
    public void setPauseButtonVisible(boolean visble) {
        //do nothing
    }

    @Override
    public void setSoundChangerState() {
        //do nothing
    }

    public void hideLoading() {
        loadingView.setVisibility(INVISIBLE);
    }

    @Override
    public void setVideoPlayer(PlayerControl player) {
        this.videoPlayer = player;
    }

    @Override
    public void setVideoUrl(String url) {
        //do nothing
    }

    @Override
    public void setData(POPlayer playerData) {
        // Needs videoPlayer set first; the cover is resized, then the current state is replayed
        // onto the loading image.
        this.playerData = playerData;
        updateCoverSize();
        setControllerState(videoPlayer.getState());
    }

    @Override
    public void setDoubleClickListener(CompletionCallback completionCallback) {
    }

    @Override
    public void onVideoCompleted() {
        //do nothing;
    }

    @Override
    public void hideCover() {
        coverView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setFullscreenBackVisible(int visible) {
        //do nothing
    }

}
