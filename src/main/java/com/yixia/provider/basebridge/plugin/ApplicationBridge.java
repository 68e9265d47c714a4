package com.yixia.provider.basebridge.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The plugin framework's hooks into the Application's lifecycle; BaseApp forwards each call.
 */
public interface ApplicationBridge {

    void attachBaseContext(Application application, Context base);

    void onCreate(Application application);

    void onConfigurationChanged(Application application, Configuration newConfig);

    void onLowMemory(Application application);

    void onTrimMemory(Application application, int level);
}
