/*
 * Bridges the host app to the record plugin through RePlugin. Every entry point except
 * startActivity and isInstalled first checks that the installed plugin version reaches minVersion,
 * and does nothing or returns a fallback when it does not. init hands plugin loading to the shared
 * single-thread executor. startRecordService asks PluginInstallService to act on the plugin by
 * package name.
 */
package com.yixia.plugin.insrecord;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.yixia.base.BaseApp;
import com.yixia.manager.ExecutorHolder;
import com.yixia.plugin.PluginInstallService;
import com.yixia.provider.basebridge.plugin.PluginBridge;

public class RecordLoader implements PluginBridge {
    public static String pluginPackageName = "com.yixia.plugin.insrecordplugin";
    public static int minVersion = 1;

    public static void startRecordService() {
        if (isVersionSupported()) {
            Intent intent = new Intent(BaseApp.getApp(), PluginInstallService.class);
            intent.putExtra("PARAMS_ACTION", 151553);
            intent.putExtra("PARAMS_PACKAGENAME", pluginPackageName);
            BaseApp.getApp().startService(intent);
        }
    }

    public static void init() {
        if (isVersionSupported()) {
            Log.e("RecordLoader", "initInner: Record...初始化啦");
            // Plugin loading runs on the shared single-thread executor so the caller does not
            // block; it queues behind any other task already on that executor.
            ExecutorHolder.singleThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    loadContext(false);
                }
            });
        }
    }

    /**
     * 加载插件，使其 Context 就绪
     */
    public static void loadContext(boolean forceCheckNew) {
        if (isVersionSupported()) {
            RePlugin.fetchContext(pluginPackageName);
        }
    }

    /**
     * Compares RePlugin's reported version for pluginPackageName with minVersion; with minVersion
     * 1, a reported version of 0 or lower counts as unsupported.
     */
    public static boolean isVersionSupported() {
        int version = RePlugin.getPluginVersion(pluginPackageName);
        return version >= minVersion;
    }

    @Override
    public boolean isRunning() {
        return isVersionSupported() && RePlugin.isPluginRunning(pluginPackageName);
    }

    public static boolean isInstalled() {
        return RePlugin.isPluginInstalled(pluginPackageName);
    }

    @Override
    public boolean startActivity(Context context, Intent intent) {
        return RePlugin.startActivity(context, intent);
    }

    @Override
    public Intent createIntent(String pluginName, String activityClass) {
        if (isVersionSupported()) {
            return RePlugin.createIntent(pluginName, activityClass);
        }
        // Returns an empty Intent rather than null, so callers get a non-null value even when the
        // plugin version is unsupported.
        return new Intent();
    }

}
