// Stand-in for the com.anti.st statistics helper: no statistics server here, so nothing is sent.
package com.anti.st.core;

import android.content.Context;

public class StatisticHelper {
    public static void register(Context context, String udid) {
    }

    public static void unregister(Context context) {
    }
}
