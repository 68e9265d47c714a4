/*
 * Keeps one process-wide record of video URLs queued for preloading and forwards each new one to a
 * preloader obtained from the player plug-in. A URL is accepted only while Wi-Fi is available and
 * only if it is not already recorded. The preloader is created lazily, on the first call that
 * finds the plug-in loaded, and is then initialised with the P2P download directory. Removing a
 * URL only drops it from the local record. Availability queries go straight to the preloader and
 * return false until it exists.
 */
package com.yixia.videoeditor.player.preload;

import android.util.Log;

import com.yixia.base.BaseApp;
import com.yixia.base.utils.FileUtils;
import com.yixia.base.utils.Logger;
import com.yixia.base.utils.NetworkUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.player.POPlayer;
import com.yixia.plugin.PlayerHolder;
import com.yixia.plugin.player.PlayerManager;

import java.util.HashMap;

/**
 * 预加载管理类
 */
public class PreloadManager {

    /**
     * Created by the first getInstance call; the constructor is private, so this is the only way
     * to get one.
     */
    public static PreloadManager instance;

    /**
     * Assigned during field initialisation, before the constructor body runs, so the
     * ensurePreloader call in the constructor can already use it.
     */
    PlayerHolder pluginPlayer = PlayerManager.getInstance();

    private IPreloader preloader;

    /**
     * Used as a set, with each URL as both key and value. An entry stays until removePreload drops
     * it, and while it is here the URL is not sent to the preloader again.
     */
    private HashMap<String, String> preloadUrls;


    private PreloadManager() {
        preloadUrls = new HashMap<>();
        // Leaves preloader null if the plug-in is not loaded yet; every later add call tries
        // again.
        ensurePreloader();
    }


    public static synchronized PreloadManager getInstance() {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * add url to preload .
     */


    public void addPreload(POPlayer ptv) {
        // A null ptv is ignored. The URL is recorded even when no preloader could be created, so a
        // later add of the same URL is skipped.
        if (ptv != null && !preloadUrls.containsKey(ptv.getPlayUrl()) && NetworkUtils.isWifiAvailable
                (BaseApp.getInstance())) {
            Log.e("PreloadManager", "add preload url ：" + ptv.getPlayUrl());
            ensurePreloader();
            preloadUrls.put(ptv.getPlayUrl(), ptv.getPlayUrl());
            if (preloader != null) {
                preloader.addUrl(ptv.getPlayUrl());
            }
        }

    }

    /**
     * Same rules as addPreload, applied to a bare URL string.
     */
    public void addPreloadUrl(String url) {
        if (!preloadUrls.containsKey(url) && NetworkUtils.isWifiAvailable
                (BaseApp.getInstance())) {
            Log.e("PreloadManager", "add preload url ：" + url);
            ensurePreloader();
            preloadUrls.put(url, url);
            if (preloader != null) {
                preloader.addUrl(url);
            }
        }

    }

    /**
     * Creation and path setup run only while no preloader exists and the player plug-in is
     * loaded, so init is called once per created preloader.
     */
    public void ensurePreloader() {
        if (preloader == null && pluginPlayer.isPlayerLoaded()) {
            preloader = (IPreloader) pluginPlayer.createPreloader2();
            initPreloadPath();
            Log.e("PreloadManager"," init..... preloader:"+preloader);
        }
    }

    /**
     * With no preloader this only logs the directory. Called again, it re-initialises the existing
     * preloader with the same directory.
     */
    public void initPreloadPath() {
        String preloadPath = FileUtils.getVideoP2pDownloadDirectory(BaseApp.getInstance()).toString();
        Logger.e("PreloadManager", " create preload path:" + preloadPath +" preload:"+preloader);
        if (preloader != null) {
            preloader.init(preloadPath);
        }
    }

    /**
     * Empty or unrecorded URLs are ignored, and the preloader is never told about a removal.
     */
    public void removePreload(String url) {
        if (!StringUtils.isEmpty(url)
                && (preloadUrls.get(url) != null)) {
            Log.e("PreloadManager", "remove preload url ：" + url);
            preloadUrls.remove(url);
        }

    }

    /**
     * Returns false for an empty URL, or while the plug-in has not yet produced a preloader.
     */
    public boolean isPreloadAvailable(String playUrl) {
        if (!StringUtils.isEmpty(playUrl) && (preloader != null)) {
            return preloader.isPreloadAvailable(playUrl);
        }
        return false;
    }
}
