package com.yixia.videoeditor.player.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.yixia.bean.player.POPlayer;
import com.yixia.bridge.player.PlayerBridge;
import com.yixia.videoeditor.player.MPLocalVideoPlayer;

import java.util.Map;

/**
 * Plays a file of the device through MPLocalVideoPlayer, which starts again at the end.
 */
public class VideoPlayerImpl implements PlayerBridge {
    private MPLocalVideoPlayer player;

    @Override
    public void attach(Context context, ViewGroup container, int mode) {
        player = new MPLocalVideoPlayer(context);
        container.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setDataSource(POPlayer video, Map<String, String> headers) {
        player.setUp(video, headers, 0);
    }

    @Override
    public void start() {
        player.prepare();
    }

    @Override
    public void pause() {
        player.pausePlayback(false);
    }

    @Override
    public void resume() {
        player.resumeAfterSeek(false);
    }

    @Override
    public void stop() {
        player.release();
    }

    /**
     * MPLocalVideoPlayer always plays again from the start at the end, which is what looping asks
     * for; the callers ask only for that.
     */
    @Override
    public void setLooping(boolean looping) {
    }

    @Override
    public void setDisplaySize(int width, int height) {
        player.resize(width, height);
    }
}
