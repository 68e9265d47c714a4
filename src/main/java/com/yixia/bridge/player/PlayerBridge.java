package com.yixia.bridge.player;

import android.content.Context;
import android.view.ViewGroup;

import com.yixia.bean.player.POPlayer;

import java.util.Map;

/**
 * A video player placed into a container view.
 */
public interface PlayerBridge {

    /**
     * Puts the player's view into container; mode tells how it is shown there.
     */
    void attach(Context context, ViewGroup container, int mode);

    void setDataSource(POPlayer video, Map<String, String> headers);

    void start();

    void pause();

    void resume();

    void stop();

    void setLooping(boolean looping);

    void setDisplaySize(int width, int height);
}
