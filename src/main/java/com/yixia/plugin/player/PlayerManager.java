/*
 * Holds the single shared manager for the player plugin loaded through RePlugin. initPlayer asks
 * RService for the factory asynchronously, and onServiceConnected stores it; the stored factory is
 * what isPlayerLoaded reports. initPlayer also loads the plugin context on the shared
 * single-thread executor. createPlayer2 and createPreloader2 look the factory up again through
 * RService on each call instead of using the stored one.
 */
package com.yixia.plugin.player;

import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.yixia.manager.ExecutorHolder;
import com.yixia.plugin.PlayerHolder;
import com.yixia.plugin.RService;

public class PlayerManager implements RService.ServiceCallback<IPluginPlayerFactory>, PlayerHolder {
    static PlayerManager instance = new PlayerManager();

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    @Override
    public boolean isPlayerLoaded() {
        Log.e("plugin", " isPlayerLoaded");
        return null != factory;
    }

    @Override
    public Object createPlayer2() {
        Object obj = null;
        // Any Error thrown during lookup or creation makes the result null; exceptions are not
        // caught and reach the caller.
        try {
            obj = RService.get().getService(IPluginPlayerFactory.class).createPlayer(null);
        } catch (Error e) {
        }

        return obj;
    }

    @Override
    public Object createPreloader2() {
        Object obj = null;
        try {
            obj = RService.get().getService(IPluginPlayerFactory.class).createPreloader();
        } catch (Error e) {
        }

        return obj;
    }

    private IPluginPlayerFactory factory;

    public void initPlayer() {
        RService.get().getServiceAsync(IPluginPlayerFactory.class, this);
        ExecutorHolder.singleThreadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                RePlugin.fetchContext("com.yixia.plugin.yxplayer");
                Log.e("plugin","initPlayer...");
            }
        });
    }

    public int getPlayerVersion() {
        return RePlugin.getPluginVersion("com.yixia.plugin.yxplayer");
    }

    @Override
    public void onServiceConnected(IPluginPlayerFactory iPluginPlayerFactory) {
        factory = iPluginPlayerFactory;
    }

    public boolean isVersionValid() {
        int ver = RePlugin.getPluginVersion("com.yixia.plugin.yxplayer");
        Log.e("plugin","server plugin ver:" + ver);
        // Versions below 1 are invalid, and an installed plugin with such a version is uninstalled
        // as a side effect of this check.
        boolean valid = ver >= 1;

        if (!valid && RePlugin.isPluginInstalled("com.yixia.plugin.yxplayer")) {
            Log.e("plugin"," remove earlier plugin");
            RePlugin.uninstall("com.yixia.plugin.yxplayer");
        }
        return valid;
    }
}
