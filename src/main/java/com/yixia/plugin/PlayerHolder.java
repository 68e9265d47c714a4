package com.yixia.plugin;

/**
 * Who can make the player plug-in's player and preloader. Both come back as Object because their
 * types live in the plug-in; null means there is none.
 */
public interface PlayerHolder {

    boolean isPlayerLoaded();

    Object createPlayer2();

    Object createPreloader2();
}
