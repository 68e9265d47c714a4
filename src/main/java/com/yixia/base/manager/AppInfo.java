/*
 * init stores the Application in a static field and registers lifecycle callbacks. These keep a
 * weak reference to the latest created or resumed Activity, which is cleared when that Activity is
 * destroyed. Several helpers read the static application, so they need init to have run first.
 * Version data comes from the PackageManager on each call, with a blank PackageInfo when the
 * package is not found. The process helpers compare the current process name with the package name
 * to tell the main process and the foreground state.
 */
package com.yixia.base.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 应用信息：包名、版本、进程、前台 Activity。init 在 Application.onCreate 里调用。
 */
public class AppInfo {
    private static final AppInfo instance = new AppInfo();

    /**
     * 发现页当前选中的标签
     */
    public static String tagId = "";

    private static Application application;
    /**
     * Weak so a remembered Activity can still be garbage-collected. It starts out holding null, so
     * callers can call get() without checking the reference itself.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return instance;
    }

    public void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on creation as well as on resume, so an Activity is remembered even before
                // it reaches the foreground.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed Activity is the one remembered; destroying any
                // other Activity leaves it alone.
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 最近一次创建或回到前台的 Activity，已销毁的为 null
     */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    /**
     * 记下的 Activity 正在关闭时忘掉它
     */
    public static void reset() {
        Activity activity = currentActivity.get();
        if (activity != null && activity.isFinishing()) {
            currentActivity = new WeakReference<>(null);
        }
    }

    /**
     * 退出应用：结束记下的 Activity
     */
    public void onAppExit() {
        Activity activity = getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // Cleared even when nothing was remembered or the Activity was already finishing.
        currentActivity = new WeakReference<>(null);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A blank PackageInfo has a null versionName and versionCode 0, which the version
            // getters turn into an empty string and 0.
            return new PackageInfo();
        }
    }

    public String getVersionName() {
        String name = getPackageInfo(application).versionName;
        return name == null ? "" : name;
    }

    public int getVersionCode() {
        return getPackageInfo(application).versionCode;
    }

    public int getVersion() {
        return getVersionCode();
    }

    public String getBuildId() {
        // For example, versionCode 123 gives "123".
        return String.valueOf(getVersionCode());
    }

    public static String getPackageName() {
        // Reads the field set by init, so init must run first.
        return application.getPackageName();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * 按名字取字符串资源；没有这个名字时为空串
     */
    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static String getString(Context context, String name, Object... args) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // Like getStringByName, but formats the string with args.
        return id == 0 ? "" : context.getString(id, args);
    }

    public static String getString(String name) {
        return getStringByName(application, name);
    }

    public static String getProcessName(Context context) {
        // From API 28 the name comes straight from Application; otherwise, or if that name is
        // empty, the running processes are searched for this pid.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // am or its process list may be null; both cases fall through to the package name.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // When no process matches, the package name is returned, which makes isMainProcess report
        // true.
        return context.getPackageName();
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * 本应用的进程是否在前台
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // The first process named exactly like the package decides the result; other processes
            // of the app, such as ones with a suffix, are not consulted.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // No matching process is treated as background.
        return false;
    }
}
