/*
 * Gates logcat and System.err output on a flag that init sets from the app's FLAG_DEBUGGABLE bit.
 * Until init runs, the flag stays false and every method prints nothing. The one-argument e and d
 * use the fixed tag.
 */
package com.yixia.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 日志；只在可调试的包里输出
 */
public class Logger {
    private static final String TAG = "Logger";
    private static boolean isDebug = false;

    public static void init(Context context) {
        isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean getIsDebug() {
        return isDebug;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(Throwable tr) {
        if (isDebug) {
            Log.e(TAG, String.valueOf(tr), tr);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void systemErr(String msg) {
        if (isDebug) {
            System.err.println(msg);
        }
    }
}
