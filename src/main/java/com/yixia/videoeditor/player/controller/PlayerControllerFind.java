/*
 * Lightweight overlay for a muted preview player. It shows a square cover, pulses a loading icon
 * while the player prepares, and forces sound off once the player is prepared or playing.
 * setVideoPlayer must come before setData, which sizes the cover and replays the current player
 * state. The error, pause, sound and double-click hooks do nothing here.
 */
package com.yixia.videoeditor.player.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.player.POPlayer;
import com.yixia.mpplayer.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.player.PlayerControl;
import com.yixia.videoeditor.player.utils.CompletionCallback;

public class PlayerControllerFind extends FrameLayout implements PlayerController {

    private View loadingView;
    private ImageView loadingCenter;
    private MpImageView coverView;
    private POPlayer playerData;
    private PlayerControl videoPlayer;

    public PlayerControllerFind(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.player_controller_find, this, true);
        loadingView = findViewById(R.id.loading);
        loadingCenter = (ImageView) findViewById(R.id.loading_center);
        coverView = (MpImageView) findViewById(R.id.cover);
    }

    @Override
    public void setControllerState(int controllerState) {
        Logger.e("PlayerControllerFind", " setControllerState state:" + controllerState);
        // Other states leave the views unchanged.
        switch (controllerState) {
            case PlayerControl.STATE_ERROR:
                this.onError();
                break;
            case PlayerControl.STATE_IDLE: {
                showCover();
                break;
            }
            case PlayerControl.STATE_PREPARING: {
                // The pulse repeats until the playing state clears it.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(500L);
                alphaAnimation.setRepeatCount(Animation.INFINITE);
                alphaAnimation.setRepeatMode(Animation.RESTART);
                loadingCenter.startAnimation(alphaAnimation);
                break;
            }
            case PlayerControl.STATE_PREPARED: {
                // Audio is forced off on both prepared and playing, whatever sound preference
                // exists elsewhere.
                videoPlayer.setAudioEnable(false);
                break;
            }
            case PlayerControl.STATE_PLAYING: {
                videoPlayer.setAudioEnable(false);
                loadingCenter.clearAnimation();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onVideoCompleted() {
        //do nothing
    }

    private void updateCoverSize() {
        RelativeLayout.LayoutParams layoutParams;
        // Resizes only for non-live players, and only once data is set.
        if (!videoPlayer.isLiveStream()) {
            layoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            int screenWidth = DeviceUtils.getScreenWidth(getContext());
            // Integer division happens before doubling; for example, width 1000 gives 333 * 2 =
            // 666, a square about two thirds of the screen width.
            int min = screenWidth / 3 * 2;
            if (playerData != null) {
                layoutParams.width = min;
                layoutParams.height = min;
                PhotoUtils.setImage(coverView, playerData.getImgUrl(), 2);
            }
        }
    }

    @Override
    public void showPauseButton() {
        //do nothing;
    }

    @Override
    public void setPauseButtonVisible(boolean visble) {
        //do nothing
    }

    public void onError() {
        //do nothing
    }

    public void showCover() {
        coverView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSoundChangerState() {
        //do nothing
    }

    @Override
    public void setVideoPlayer(PlayerControl player) {
        this.videoPlayer = player;
    }

    @Override
    public void setData(POPlayer playerData) {
        // Needs videoPlayer set first, since both calls below read it.
        this.playerData = playerData;
        updateCoverSize();
        setControllerState(videoPlayer.getState());
    }

    @Override
    public void setDoubleClickListener(CompletionCallback completionCallback) {
        //do nothing;
    }

    @Override
    public void hideCover() {
        coverView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setFullscreenBackVisible(int visible) {

    }

    @Override
    public void setVideoUrl(String url) {
        // The url argument is ignored. The cover is reloaded from the current data's image url,
        // and only after setData has supplied that data.
        if (coverView != null && playerData != null)
            coverView.setImageURI(playerData.getImgUrl());
    }
}
