/*
 * A thin static wrapper over SharedPreferences. Methods without a Context go through AppInfo's
 * application and the file named by DEFAULT_FILE; the Context overloads use that context's
 * application context with either the same default file or a named one. Every write uses apply, so
 * the value goes to disk in the background while reads in the same process see it at once.
 * getBooleanOrDefault, saveBoolean, setInt and setLong only forward to the matching get or put
 * method.
 */
package com.yixia.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.yixia.base.manager.AppInfo;

/**
 * 本地偏好设置（SharedPreferences）。不带文件名的方法读写应用的默认文件；
 * 带 (context, file, key) 的读写指定文件。
 */
public class ConfigHelper {
    private static final String DEFAULT_FILE = "config";

    /**
     * Used by every context-free method, so they share one file with the Context overloads that
     * name no file.
     */
    private static SharedPreferences prefs() {
        return prefs(AppInfo.getInstance().getApplication(), DEFAULT_FILE);
    }

    private static SharedPreferences prefs(Context context, String file) {
        // Going through the application context makes the result independent of which Activity or
        // Service is passed; MODE_PRIVATE keeps the file private to this app.
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static boolean getBooleanOrDefault(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void setInt(String key, int value) {
        putInt(key, value);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void setLong(String key, long value) {
        putLong(key, value);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Unlike getString(key, defValue), a missing key yields the empty string here rather than a
     * caller-chosen default.
     */
    public static String getString(Context context, String key) {
        return prefs(context, DEFAULT_FILE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context, DEFAULT_FILE).edit().putString(key, value).apply();
    }

    /**
     * A missing key in the named file also yields the empty string.
     */
    public static String getString(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context, String file, String key) {
        return getBoolean(context, file, key, false);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }
}
