package com.yixia;

import android.content.Context;
import android.support.multidex.MultiDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Before BaseApp starts (MultiDex.install is the first thing it does), the "setting" file points the API
 * calls at this machine, as the hidden test mode would, so start-up calls reach no outside host.
 */
@Implements(MultiDex.class)
public class HostTestServerSetting {
    @Implementation
    protected static void install(Context context) {
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putBoolean("debug_is_http_test", true)
                .putString("debug_http_test_domain", "http://127.0.0.1:1/")
                .commit();
    }
}
