// Stand-in for RePlugin's class loader of a plug-in's dex.
package com.qihoo360.replugin;

import com.qihoo360.replugin.model.PluginInfo;

import dalvik.system.DexClassLoader;

public class PluginDexClassLoader extends DexClassLoader {
    public PluginDexClassLoader(PluginInfo info, String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
