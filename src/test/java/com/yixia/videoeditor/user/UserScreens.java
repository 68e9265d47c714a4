package com.yixia.videoeditor.user;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.utils.update.UpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the profile and settings tests do as a user. */
public final class UserScreens {

    private UserScreens() {
    }

    /** Points the app at the server and signs in as a user who logged in by phone before. */
    public static void signIn(BackendServer server, String suid, String nick, String phone) throws Exception {
        pointAt(server);
        POUser user = new POUser();
        user.setSuid(suid);
        user.setNick(nick);
        user.setToken("token-" + suid);
        user.setPhone(phone);
        UserManager.getInstance().saveUser(user);
        UserManager.getInstance().setCurrentUser(user);
    }

    /** The test-server setting the app reads (as the hidden test mode sets it). */
    public static void pointAt(BackendServer server) throws Exception {
        Class<?> apiConfig = Class.forName("com.yixia.base.net.request.ApiConfig");
        apiConfig.getMethod("setHttpTest", boolean.class).invoke(null, true);
        apiConfig.getMethod("setHttpTestDomain", String.class).invoke(null, server.baseUrl());
    }

    /** A user's page, as FragmentMypageRouter.startMyPageActiviy opens it. */
    public static Activity profile(String suid) throws Exception {
        Intent intent = new YxRouter().createRouterService(app(), FragmentMypageRouter.class)
                .startMyPageActiviy(suid).getIntent();
        return start(intent);
    }

    public static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle(Duration.ofMillis(300));
        return activity;
    }

    /**
     * The device's part of an update: binding the app's UpdateService reaches the service itself
     * (which Robolectric does not create on its own).
     */
    public static void deviceRunsUpdateService() {
        Service service = Robolectric.setupService(UpdateService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), UpdateService.class), service.onBind(new Intent()));
    }

    /** The file the system's download manager was last asked to fetch. */
    public static String lastDownload() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        int n = downloads.getRequestCount();
        return n == 0 ? null : shadowOf(downloads.getRequest(n - 1)).getUri().toString();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static int id(String name, String type) {
        return app().getResources().getIdentifier(name, type, app().getPackageName());
    }

    /** The shown view with that id name; the last one found is the top fragment's. */
    public static View view(Activity activity, String name) {
        List<View> found = all(activity.getWindow().getDecorView(), name);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public static List<View> all(View root, String name) {
        List<View> found = new ArrayList<>();
        collect(root, id(name, "id"), found);
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id && v.isShown()) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    /** The shown list with that id name (the top fragment's). */
    public static RecyclerView list(Activity activity, String name) {
        List<View> found = all(activity.getWindow().getDecorView(), name);
        for (int i = found.size() - 1; i >= 0; i--) {
            if (found.get(i) instanceof RecyclerView) {
                return (RecyclerView) found.get(i);
            }
        }
        return null;
    }

    /** The list's size and rows, and its parents' sizes, for a failure message. */
    public static String describe(View v) {
        StringBuilder sb = new StringBuilder();
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            sb.append(p.getClass().getSimpleName()).append(' ').append(p.getWidth()).append('x').append(p.getHeight())
                    .append(p instanceof ViewGroup ? " c" + ((ViewGroup) p).getChildCount() : "").append(" / ");
        }
        return sb.toString();
    }

    /** The texts of the views with that id name in the list's rows. */
    public static List<String> rows(Activity activity, String list, String field) {
        List<String> texts = new ArrayList<>();
        RecyclerView rows = list(activity, list);
        if (rows != null) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View v = rows.getChildAt(i).findViewById(id(field, "id"));
                if (v instanceof TextView) {
                    texts.add(((TextView) v).getText().toString());
                }
            }
        }
        return texts;
    }

    /**
     * The row whose view with the id name field shows the text, scrolling the list to it if it
     * is not laid out; null when no row shows it.
     */
    public static View findRow(Activity activity, String list, String field, String text) throws InterruptedException {
        RecyclerView rows = list(activity, list);
        for (int position = 0; rows != null && position <= rows.getAdapter().getItemCount(); position++) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View v = rows.getChildAt(i).findViewById(id(field, "id"));
                if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                    return rows.getChildAt(i);
                }
            }
            if (position < rows.getAdapter().getItemCount()) {
                rows.scrollToPosition(position);
                settle(Duration.ofMillis(40));
            }
        }
        return null;
    }

    public static View row(Activity activity, String list, String field, String text) throws InterruptedException {
        View row = findRow(activity, list, field, text);
        if (row == null) {
            throw new AssertionError("no row " + text);
        }
        return row;
    }

    public static String text(Activity activity, String name) {
        View v = view(activity, name);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    public static void click(Activity activity, String name) throws InterruptedException {
        View v = view(activity, name);
        assertNotNull("no shown view " + name, v);
        assertTrue(name + " has no size to tap", v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
        settle(Duration.ofMillis(200));
    }

    public static void type(Activity activity, String name, String value) {
        ((EditText) view(activity, name)).setText(value);
    }

    /** Clicks the view of the dialog that shows the label (a button of the app's ConfirmDialog). */
    public static void clickText(Dialog dialog, String label) throws InterruptedException {
        assertNotNull("no dialog", dialog);
        View v = withText(dialog.getWindow().getDecorView(), label);
        assertNotNull("no " + label + " in the dialog", v);
        v.performClick();
        settle(Duration.ofMillis(200));
    }

    public static View withText(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        await(condition, () -> "not reached");
    }

    public static void await(Callable<Boolean> condition, Callable<String> state) throws Exception {
        for (int i = 0; i < 150; i++) {
            if (condition.call()) {
                return;
            }
            settle(Duration.ofMillis(40));
        }
        assertTrue(state.call(), condition.call());
    }

    /** Runs the main looper for the given time while the app's network threads answer. */
    public static void settle(Duration time) throws InterruptedException {
        long steps = Math.max(1, time.toMillis() / 20);
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
