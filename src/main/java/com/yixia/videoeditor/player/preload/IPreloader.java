package com.yixia.videoeditor.player.preload;

/**
 * A preloader made by the player plug-in: it caches the start of videos in a directory so that
 * they open at once.
 */
public interface IPreloader {

    void init(String cachePath);

    void addUrl(String url);

    boolean isPreloadAvailable(String url);
}
