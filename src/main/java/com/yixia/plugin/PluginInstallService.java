package com.yixia.plugin;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;

/**
 * Loads a plugin off the main thread. Started with the extras PARAMS_ACTION (the caller's action
 * code, logged as given) and PARAMS_PACKAGENAME (the plugin to load).
 */
public class PluginInstallService extends IntentService {

    public PluginInstallService() {
        super("PluginInstallService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int action = intent.getIntExtra("PARAMS_ACTION", 0);
        String packageName = intent.getStringExtra("PARAMS_PACKAGENAME");
        if (packageName == null) {
            return;
        }
        boolean loaded = RePlugin.preload(packageName);
        Log.d("PluginInstallService", "action " + action + " " + packageName + " loaded: " + loaded);
    }
}
