/*
 * Static device queries. It covers display metrics from resources or the real display, the status
 * bar height, soft keyboard show and hide through InputMethodManager, and large-count formatting.
 * It also reads Build fields, CPU and memory values from system files, and device identifiers.
 * Most lookups that can fail return the empty string or 0 instead of throwing.
 */
package com.yixia.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.math.RoundingMode;

/**
 * 设备信息、屏幕尺寸、软键盘和数量显示
 */
public class DeviceUtils {

    public static int dipToPX(Context context, float dp) {
        return ConvertToUtils.dipToPX(context, dp);
    }

    public static int getScreenWidth(Context context) {
        // The size from the context's resources; getDisplayRealWidth and getDisplayRealHeight read
        // the full physical display instead.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreentHeight(Context context) {
        return getScreenHeight(context);
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDeviceDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * "宽x高"
     */
    public static String getResolution(Context context) {
        // Width comes first, as in "1080x2340", taken from the real display metrics.
        return getDisplayRealWidth(context) + "x" + getDisplayRealHeight(context);
    }

    /**
     * getRealMetrics fills in the whole display including system decorations. Without a
     * WindowManager, the resource metrics are copied into a fresh object, so the caller never
     * holds the shared instance.
     */
    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm.setTo(context.getResources().getDisplayMetrics());
        }
        return dm;
    }

    /**
     * 含导航栏、状态栏的整屏高度
     */
    public static int getDisplayRealHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    public static int getDisplayRealWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's status_bar_height dimen by name; 0 when the resource is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 沉浸式时状态栏占的高度（内容的上边距、状态栏占位的高度）
     */
    public static int getNoStatusBarHeight(Context context) {
        return getStatusBarHeight(context);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        // With nothing focused, the decor view still supplies a window token for
        // hideSoftInputFromWindow.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus is requested first so the keyboard attaches to this view; SHOW_IMPLICIT marks the
        // request as not made directly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 数量显示：不足一万原样；一万起以“万”为单位、一亿起以“亿”为单位，保留一位小数（舍去，不进位），
     * 末尾的 .0 省去。例：9999 → "9999"，12345 → "1.2万"，10000 → "1万"，150000000 → "1.5亿"。
     */
    public static String parseCount(long count) {
        // Counts below 10000, including negatives, are shown unchanged.
        if (count < 10000L) {
            return String.valueOf(count);
        }
        DecimalFormat format = new DecimalFormat("0.#");
        // DOWN truncates instead of rounding: 12399 is 1.2399, giving "1.2万", and 99999999 is
        // 9999.9999, giving "9999.9万" rather than "10000万".
        format.setRoundingMode(RoundingMode.DOWN);
        if (count < 100000000L) {
            return format.format(count / 10000.0) + "万";
        }
        // 150000000 / 100000000 is 1.5, giving "1.5亿"; "0.#" drops a trailing zero, so 200000000
        // gives "2亿".
        return format.format(count / 100000000.0) + "亿";
    }

    /**
     * 数字串按 parseCount 的规则显示；不是整数的原样返回
     */
    public static String formatNum(String num) {
        try {
            // trim lets " 12345 " become "1.2万"; "12.5" or null throws inside the try, and the
            // input is returned unchanged.
            return parseCount(Long.parseLong(num.trim()));
        } catch (Exception e) {
            return num;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isMIUI() {
        // Only the manufacturer is compared, ignoring case; the brand is not checked.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 华为 P9 的型号以 EVA- 开头
     */
    public static boolean isHuaweiP9() {
        // The model is upper-cased before the prefix test, so "eva-l09" also matches.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null
                && Build.MODEL.toUpperCase().startsWith("EVA-");
    }

    public static String getUserAgentDeviceInfo() {
        // For example MANUFACTURER " " MODEL "; Android " RELEASE, joined in that order.
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE;
    }

    public static String getCpuInfo() {
        return Build.HARDWARE;
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 最高主频（kHz），读不到为空串
     */
    public static String getMaxCpuFreq() {
        // The first line of cpu0's frequency file; the empty string when the file is missing or
        // unreadable.
        return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    /**
     * 总内存（kB），读不到为 0
     */
    public static long getTotalMemory() {
        String line = readFirstLine("/proc/meminfo");
        try {
            // Keeps only the digits of the first line: "MemTotal: 3882140 kB" gives 3882140. An
            // empty line makes parseLong throw, and 0 is returned.
            return Long.parseLong(line.replaceAll("[^0-9]", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    private static String readFirstLine(String path) {
        // A missing file returns the empty string before any reader is opened; otherwise the first
        // line is trimmed, and a read error also gives the empty string.
        if (!new File(path).exists()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null from the settings provider becomes the empty string.
        return id == null ? "" : id;
    }

    /**
     * 没有电话权限时为空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            // The permission is checked before getDeviceId is called. Any exception, such as a
            // SecurityException, and any null manager or id all give the empty string.
            if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getLocalMacAddress(Context context) {
        try {
            // Uses the application context's WifiManager; a null manager, connection info or
            // address gives the empty string, as does any exception.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimOperatorInfo(Context context) {
        // No try block here; a null TelephonyManager or operator name gives the empty string.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperatorName();
        return op == null ? "" : op;
    }
}
