// Stand-in for RePlugin's host callbacks. Made by the host with its context, which the RePlugin
// stand-in then uses as every plug-in's context.
package com.qihoo360.replugin;

import android.content.Context;

import com.qihoo360.replugin.model.PluginInfo;

public class RePluginCallbacks {
    public RePluginCallbacks(Context context) {
        RePlugin.hostContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public PluginDexClassLoader createPluginClassLoader(PluginInfo info, String dexPath, String zipPath,
                                                        String libPath, ClassLoader parent) {
        return new PluginDexClassLoader(info, dexPath, zipPath, libPath, parent);
    }
}
