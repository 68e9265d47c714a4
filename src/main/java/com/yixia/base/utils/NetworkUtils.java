/*
 * Answers connectivity questions from ConnectivityManager's active NetworkInfo, which activeInfo
 * fetches. Every query treats a missing or unconnected network as offline. getIPAddress instead
 * walks the device's network interfaces directly.
 */
package com.yixia.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    private static NetworkInfo activeInfo(Context context) {
        // A null Context or a missing service both give null, so callers need only one null check.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "wifi"、"mobile" 等；无网络为空串
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Wi-Fi is reported as "wifi". Any other connected type uses its lower-cased type name,
        // for example "MOBILE" becomes "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getTypeName().toLowerCase();
    }

    /**
     * 第一个非回环地址；useIPv4 为 true 时只取 IPv4
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = addr instanceof Inet4Address;
                    // The flag is matched both ways, so false picks the first non-loopback IPv6
                    // address rather than any address. With no match or an exception, the result
                    // is the empty string.
                    if (useIPv4 == isIPv4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
