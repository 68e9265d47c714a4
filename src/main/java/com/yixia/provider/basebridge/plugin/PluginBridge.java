/*
 * Declares the plugin operations callers use: a running check, starting a plugin activity and
 * creating its intent.
 */
package com.yixia.provider.basebridge.plugin;

import android.content.Context;
import android.content.Intent;

public interface PluginBridge {
    boolean isRunning();

    boolean startActivity(Context context, Intent intent);

    Intent createIntent(String pluginName, String activityClass);
}
