/*
 * Forwards the network availability check to NetworkUtils under this name.
 */
package com.yixia.base.util;

import android.content.Context;

import com.yixia.base.utils.NetworkUtils;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
