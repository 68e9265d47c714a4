/*
 * A singleton that sets the status-bar look on API 23 and later. The public setters check
 * isSupported, then set a system UI visibility value, the window flags and the bar color. The icon
 * mode is also tried through vendor hooks in a chain: MIUI reflection first, Meizu reflection if
 * that throws, then a delayed setStatusBarIconColor call posted on the Handler. The Handler is
 * created on the thread that first calls getInstance.
 */
package com.yixia.video.videoeditor.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 沉浸式状态栏管理
 */
public class ImmersiveStatusBarManager {

    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls still create only
     * one.
     */
    private static ImmersiveStatusBarManager instance;

    private Handler handler;

    private ImmersiveStatusBarManager() {
        // A no-argument Handler binds to the calling thread's Looper, so the first getInstance
        // call must come from a thread that has one, such as the main thread.
        this.handler = new Handler();
    }

    public synchronized static ImmersiveStatusBarManager getInstance() {
        if (instance == null) {
            instance = new ImmersiveStatusBarManager();
        }
        return instance;
    }

    public void setDarkMode(final Activity activity, boolean darkMode) {
        if (isSupported()) {
            // Does nothing below API 23.
            applyDarkMode(activity.getWindow(), darkMode);
        }
    }

    public void setStatusBarColor(final Activity activity, boolean darkMode, int color) {
        if (isSupported()) {
            applyStatusBarColor(activity.getWindow(), color, darkMode);
        }
    }

    @TargetApi(23)
    private void applyStatusBarColor(Window window, int color, boolean darkMode) {
        // One of two fixed visibility values is chosen by darkMode; the vendor flags are set
        // before the window flags.
        int systemUiMode = darkMode ? 9216 : 1024;
        setMiuiDarkMode(darkMode, window);
        applyStatusBarColorFlags(window, color, systemUiMode);
    }

    @TargetApi(23)
    private void applyDarkMode(Window window, boolean darkMode) {
        // Same as applyStatusBarColor, except the color is always white.
        int systemUiMode = darkMode ? 9216 : 1024;
        setMiuiDarkMode(darkMode, window);
        applyStatusBarFlags(window, systemUiMode);
    }

    public boolean isSupported() {
        // True only on API 23 and later; this is the single gate for both public setters.
        return isMarshmallowOrLater();
    }

    @TargetApi(21)
    private void applyStatusBarFlags(Window window, int systemUiMode) {
        // On API 19–20 only the translucent flag is added; otherwise
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, and the translucent flag cleared, for
        // setStatusBarColor to take effect.
        if (isKitKat()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.getDecorView().setSystemUiVisibility(systemUiMode);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A missing setStatusBarColor method throws NoSuchMethodError, which is caught and
            // printed so the call does not crash.
            try {
                if (isLollipop()) {
                    window.setStatusBarColor(Color.WHITE);

                }
                else if (isMarshmallowOrLater()) {
                    window.setStatusBarColor(Color.WHITE);
                }

            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(21)
    private void applyStatusBarColorFlags(Window window, int color, int systemUiMode) {
        // Same steps as applyStatusBarFlags, but with the caller's color.
        if (isKitKat()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.getDecorView().setSystemUiVisibility(systemUiMode);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                if (isLollipop()) {
                    window.setStatusBarColor(color);
                }
                else if (isMarshmallowOrLater()) {
                    window.setStatusBarColor(color);
                }

            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置MIUI状态栏字体深色模式
     */
    private void setMiuiDarkMode(boolean darkmode, Window window) {
        // Reads the dark-mode constant from the MIUI layout params class and calls
        // setExtraFlags(value, mask); any exception, such as a missing class, falls through to the
        // Meizu attempt.
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The mask is always the flag, so darkmode true passes (flag, flag) to set the bit,
            // and false passes (0, flag) to clear it.
            extraFlagField.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            setMeizuDarkMode(darkmode, window);
        }
    }

    /**
     * 设置MeizuFlags
     */
    private void setMeizuDarkMode(final boolean darkmode, final Window window) {
        // Reads the bit constant and the window's current meizuFlags, toggles the bit, and writes
        // the result back through setAttributes so the window picks up the change.
        try {
            WindowManager.LayoutParams wmParams = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(wmParams);
            if (darkmode) {
                // OR sets only this bit and AND-NOT clears only it; the other bits of meizuFlags
                // keep their values.
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(wmParams, value);
            window.setAttributes(wmParams);
        } catch (Exception ex) {
            // On failure the last fallback is posted 5 ms later on the handler, and the runnable
            // holds the window until it runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyIconColorFallback(darkmode, window);
                }
            }, 5);
        }
    }

    /**
     * The end of the chain: black icons for dark mode, white otherwise, applied only if the window
     * class has setStatusBarIconColor; any failure is ignored.
     */
    private void applyIconColorFallback(boolean darkmode, Window window) {
        int color;
        if (darkmode) {
            color = Color.BLACK;
        } else {
            color = Color.WHITE;
        }

        Class<? extends Window> clazz = window.getClass();
        try {
            Method method = clazz.getMethod("setStatusBarIconColor", int.class);
            method.invoke(window, color);
        } catch (Exception ex) {
            // 不支持时忽略
        }
    }

    /**
     * Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    private boolean isKitKat() {
        // True only on API 19 and 20.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    private boolean isLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    private boolean isMarshmallowOrLater() {
        // Used both as the isSupported gate and as a branch inside the flag methods.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
