// Stand-in for the app's plug-in framework entry, as no plug-in host runs here: the plug-ins' classes
// are built into this app and start directly, so there is no bridge and getApplicationBridge always
// gives null; BaseApp checks it for null at every use.
package com.yixia.plugin;

import com.yixia.provider.basebridge.plugin.ApplicationBridge;

public class PluginManager {

    public static ApplicationBridge getApplicationBridge() {
        return null;
    }
}
