/*
 * Reads every public static field of the app's BuildConfig class by reflection, once, and serves
 * the values by field name as strings or booleans, with defaults supplied by the caller. The
 * package comes from ActivityThread.currentApplication() when that hidden call works, otherwise
 * from the caller. A getter that runs before init falls back to a fixed package name. After the
 * first attempt, successful or not, initialized stays true, so a failed load is never retried and
 * the map stays empty or partly filled.
 */
package com.yixia.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 通过BuildConfig获取固定的配置
 */
public class ConfigHelper {
    /**
     * Keyed by field name, holding the boxed values; for example, a boolean DEBUG field is stored
     * as Boolean.TRUE or Boolean.FALSE.
     */
    private static final HashMap<String, Object> configValues = new HashMap<>();
    /**
     * Volatile, so a value set on one thread is seen by getters on other threads.
     */
    private static volatile boolean initialized = false;
    public static void init(Context context) {
        initWithPackage(context.getPackageName());
    }
    public static void initWithPackage(String pkgN) {
        // Every call after the first returns at once, whatever the first call's outcome.
        if (initialized) return;
        try {
            String packageName;
            // The running Application's package wins over pkgN, so the fallback literal in the
            // getters counts only when no Application is found.
            Application application = getCurrentApplication();
            if (application == null) {
                packageName = pkgN;
            } else {
                packageName = application.getPackageName();
            }
            // For package a.b this loads class a.b.BuildConfig; a ClassNotFoundException is
            // printed and leaves the map empty.
            Class<?> buildConfigCls = Class.forName(packageName + ".BuildConfig");
            Field[] fields = buildConfigCls.getFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                // getFields yields public fields only, and instance fields are skipped because
                // get(null) works only on static ones.
                if (Modifier.isStatic(field.getModifiers())) {
                    configValues.put(field.getName(), field.get(null));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Set in finally, so a failed load is not retried.
            initialized = true;
        }
    }

    public static String getString(String key, String defaultStr) {
        if (!initialized) {
            // The stack trace shows the caller that asked for a value before init.
            Log.e("ConfigHelper", "init fail use default package name " + key);
            new RuntimeException().printStackTrace();
            initWithPackage("com.ins.happy");
        }
        Object str = configValues.get(key);
        Log.e("ConfigHelper", "get " + key + " => " + str);
        // A value of another type, e.g. an Integer stored under the key, gives defaultStr;
        // instanceof alone already rejects null.
        if (str != null && str instanceof String) {
            return (String) str;
        }
        return defaultStr;
    }

    public static boolean getBoolean(String key, boolean defaultBool) {
        if (!initialized) {
            initWithPackage("com.ins.happy");
        }
        Object bool = configValues.get(key);
        if (bool != null && bool instanceof Boolean) {
            return (boolean) bool;
        }
        return defaultBool;
    }

    public static String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    public static boolean getBooleanOrFalse(String key) {
        return getBoolean(key, false);
    }

    /**
     * Any reflection failure returns null; a failed method lookup leaves currentApplication null, and the
     * NullPointerException from invoke is caught as well.
     */
    private static Application getCurrentApplication() {
        Method currentApplication = null;
        try {
            currentApplication = Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentApplication");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return (Application) currentApplication.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when BuildConfig has a boolean isSchool field set to true.
     */
    public static boolean isSchool(){
        return getBoolean("isSchool",false);
    }
}
