package com.yixia.miaopai.faxian;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiConfig;
import com.yixia.bean.user.POUser;
import com.yixia.base.db.BaseDao;
import com.yixia.db.search.MapSearchDao;
import com.yixia.db.search.TopicSearchDao;
import com.yixia.db.search.UserSearchDao;
import com.yixia.db.search.VideoInfoSearchDao;
import com.yixia.insdb.cachedata.CacheData;
import com.yixia.insdb.cachedata.CacheDataDao;
import com.yixia.search.bean.MapSearchBean;
import com.yixia.search.bean.TopicSearchBean;
import com.yixia.search.bean.UserSearchBean;
import com.yixia.search.bean.VideoInfoSearchBean;
import com.yixia.miaopai.location.MPLocationManager;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** What the Discover, search, topic and place tests share. */
public final class Driver {

    private Driver() {
    }

    public static BackendServer startBackend() throws IOException {
        BackendServer server = BackendServer.start(new File("stubs/backend/data.json"));
        ApiConfig.setHttpTest(true);
        ApiConfig.setHttpTestDomain(server.baseUrl());
        return server;
    }

    public static void logIn(String suid) {
        POUser user = new POUser();
        user.setSuid(suid);
        user.setToken("token-" + suid);
        UserManager.getInstance().saveUser(user);
        UserManager.getInstance().setCurrentUser(user);
    }

    /** A fresh install: no cached Discover grid and no search history left by an earlier test. */
    public static void freshInstall() throws Exception {
        for (BaseDao<?, ?> dao : new BaseDao<?, ?>[]{new CacheDataDao(CacheData.class),
                new TopicSearchDao(TopicSearchBean.class), new UserSearchDao(UserSearchBean.class),
                new MapSearchDao(MapSearchBean.class), new VideoInfoSearchDao(VideoInfoSearchBean.class)}) {
            dao.getDao().deleteBuilder().delete();
        }
    }

    /** The home screen, as the splash starts it, with its first tab shown. */
    public static FragmentActivity home() throws InterruptedException {
        return homeScreen().get();
    }

    /** The same, with its lifecycle in the test's hands (paused while another screen is on top). */
    public static ActivityController<HomeActivity> homeScreen() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        settle(1000);
        return home;
    }

    public static void tab(FragmentActivity home, int i) throws InterruptedException {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(id("home_bottomBar"))).getChildAt(0);
        tabs.getChildAt(i).performClick();
        settle(1000);
    }

    /**
     * The device's position, as its location provider gives it. The app's one location client
     * lives as long as the process; a test's process starts here.
     */
    public static void placeDevice(double lat, double lng) throws Exception {
        locationOn();
        fix(lat, lng);
    }

    /** Location on and permitted, with no fix yet. */
    public static void locationOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        newLocationClient();
    }

    /** The device's location provider gets a fix there. */
    public static void fix(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(here);
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The app's location client as a new process has it: not made yet. The old one first hands on
     * what it has on the way (the app's start asks for a fix).
     */
    public static void newLocationClient() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Field client = MPLocationManager.class.getDeclaredField("mlocationClient");
        client.setAccessible(true);
        client.set(MPLocationManager.get(), null);
    }

    /** Runs the main looper for about ms milliseconds while the app's network threads answer. */
    public static void settle(long ms) throws InterruptedException {
        for (long i = 0; i < Math.max(1, ms / 50); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown fragment of that class among the activity's fragments and their children. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        return (T) find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (f == null) continue;
            if (type.isInstance(f) && f.isVisible()) return f;
            Fragment child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** The view, after checking that a user sees it: shown, and with some of it on the screen. */
    public static View seen(View v) {
        if (v == null || !v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            throw new AssertionError("a user can't see " + v);
        }
        return v;
    }

    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The started activity's next screen, built and shown. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle(1000);
        return activity;
    }
}
