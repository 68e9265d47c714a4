// Stand-in for the app's plug-in framework entry: no plug-in host runs here, so getApplicationBridge
// always gives null, which BaseApp checks at every use.
package com.yixia.plugin;

import com.yixia.provider.basebridge.plugin.ApplicationBridge;

public class PluginManager {

    public static ApplicationBridge getApplicationBridge() {
        return null;
    }
}
