// Stand-in for RePlugin, the host's part only: a plug-in's code is this app's own, so every plug-in
// counts as installed at version 1 and a plug-in activity is this app's own class of that name.
package com.qihoo360.replugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.packages.PluginRunningList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Names are only remembered in memory. getPluginInfoList holds just the plug-ins asked about so
 * far, unlike RePlugin's list of everything installed, and an uninstalled name stays uninstalled
 * until the process ends.
 */
public class RePlugin {
    private static final int BUILT_IN_VERSION = 1;
    static Context hostContext;
    private static final LinkedHashMap<String, PluginInfo> installed = new LinkedHashMap<>();
    private static final Set<String> uninstalled = new LinkedHashSet<>();
    private static final Set<String> running = new LinkedHashSet<>();

    public static synchronized PluginInfo getPluginInfo(String name) {
        if (uninstalled.contains(name)) {
            return null;
        }
        PluginInfo info = installed.get(name);
        if (info == null) {
            info = new PluginInfo(name, BUILT_IN_VERSION);
            installed.put(name, info);
        }
        return info;
    }

    public static synchronized List<PluginInfo> getPluginInfoList() {
        return new ArrayList<>(installed.values());
    }

    public static boolean isPluginInstalled(String name) {
        return getPluginInfo(name) != null;
    }

    /** -1 when the plug-in is not installed. */
    public static int getPluginVersion(String name) {
        PluginInfo info = getPluginInfo(name);
        return info == null ? -1 : info.getVersion();
    }

    public static synchronized boolean preload(String name) {
        if (!isPluginInstalled(name)) {
            return false;
        }
        running.add(name);
        return true;
    }

    /**
     * Gives the host's context, which is set when RePluginCallbacks is made, instead of a context
     * of the plug-in's own. It is null until then, and for an uninstalled name.
     */
    public static Context fetchContext(String name) {
        return preload(name) ? hostContext : null;
    }

    public static synchronized boolean isPluginRunning(String name) {
        return running.contains(name);
    }

    public static synchronized PluginRunningList getRunningPlugins() {
        return new PluginRunningList(running);
    }

    public static synchronized boolean uninstall(String name) {
        installed.remove(name);
        running.remove(name);
        return uninstalled.add(name);
    }

    public static Intent createIntent(String pluginName, String activityClass) {
        return new Intent().setComponent(new ComponentName(pluginName, activityClass));
    }

    /** Starts the app's own activity class named in the intent. */
    public static boolean startActivity(Context context, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return false;
        }
        Intent own = new Intent(intent).setClassName(context.getPackageName(), component.getClassName());
        if (!(context instanceof Activity)) {
            own.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(own);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
