package com.yixia;

import android.content.Context;
import android.support.multidex.MultiDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test host's part of the app's test mode: before the app starts (MultiDex.install is the first thing
 * BaseApp does), its "setting" file already points its API calls at this machine, as the hidden test mode
 * would, so that the calls BaseApp makes at start-up reach no outside host. Each test then points the app
 * at its own backend replacement.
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
