// Stand-in for RePlugin's plug-in description: name, package and version.
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String name;
    private final int version;

    public PluginInfo(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    /** A plug-in built into the host has the host's package, named after the plug-in. */
    public String getPackageName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}
