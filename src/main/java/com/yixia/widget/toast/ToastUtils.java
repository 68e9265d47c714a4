/*
 * Shows toasts from any thread through one private toast method that takes a context, a text and a
 * duration. Calls with a resource id resolve the string first and then pass it to that method. The
 * public names are aliases that pass either the application from AppInfo or a given context. Off
 * the main thread the toast is built and shown through a Handler on the main looper.
 */
package com.yixia.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yixia.base.manager.AppInfo;

/**
 * Shows short toasts (showLong: long) from any thread. Calls without a Context use the
 * application; a null or empty text shows nothing.
 */
public class ToastUtils {
    /**
     * Bound to the main looper, so posted toasts run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void toast(Context context, final CharSequence text, final int duration) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        // Uses the application context so the toast holds no Activity, and falls back to the given
        // context when that is null.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast shows at once; on any other thread it is posted and appears
        // once the main thread runs it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, duration).show();
                }
            });
        }
    }

    private static void toast(Context context, int resId, int duration) {
        if (context != null) {
            // The string is resolved on the calling thread with the given context; getString
            // throws for an unknown id.
            toast(context, context.getString(resId), duration);
        }
    }

    /**
     * If this returns null, toast shows nothing.
     */
    private static Context app() {
        return AppInfo.getInstance().getApplication();
    }

    public static void show(String text) {
        toast(app(), text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        toast(app(), resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * Alias of show(String); the aliases below also use the short duration, except showLong.
     */
    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    /**
     * The only method here that uses the long duration.
     */
    public static void showLong(int resId) {
        toast(app(), resId, Toast.LENGTH_LONG);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showMsg(String text) {
        show(text);
    }

    public static void showTip(String text) {
        show(text);
    }

    public static void showError(String text) {
        show(text);
    }

    public static void showError(Context context, int resId) {
        show(context, resId);
    }

    public static void showWarning(String text) {
        show(text);
    }

    public static void showWarning(Context context, int resId) {
        show(context, resId);
    }
}
