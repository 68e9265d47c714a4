package com.yixia.plugin;

import com.yixia.provider.basebridge.plugin.ApplicationBridge;

/**
 * Entry to the plugin framework. The plugins' classes are built into this app and start directly,
 * so no plugin framework is hosted and there is no bridge: BaseApp checks it for null at every use.
 */
public class PluginManager {

    public static ApplicationBridge getApplicationBridge() {
        return null;
    }
}
