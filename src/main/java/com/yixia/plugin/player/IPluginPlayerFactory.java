package com.yixia.plugin.player;

import android.content.Context;

/**
 * What the player plug-in registers with RService: it makes the plug-in's player and preloader.
 */
public interface IPluginPlayerFactory {

    Object createPlayer(Context context);

    Object createPreloader();
}
