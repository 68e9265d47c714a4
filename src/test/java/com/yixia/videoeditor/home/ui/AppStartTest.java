/*
 * Runs the app's start under Robolectric with native drawing on a 360x640dp xhdpi screen, reaching
 * app classes by name through reflection. One stub backend, shared by the whole class, serves
 * fixture data, and the app's network settings are pointed at it. The test then launches the
 * manifest's launcher activity and waits for it to start the home activity. It clicks each bottom
 * tab, then opens the signed-in user's own profile through the router. The helpers move the main
 * looper forward (settle), search nested fragments (find), look up view ids by name (id) and draw
 * screens to PNG files (save).
 */
package com.yixia.videoeditor.home.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as a device runs it, from the manifest's launcher to each bottom tab; each screen is saved
 * as a PNG under target/screens. Also the start command: mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    private static final String HOME_ACTIVITY = "com.yixia.videoeditor.home.ui.HomeActivity";
    private static final String HOME_FRAGMENT = "com.yixia.videoeditor.home.ui.HomeFragment";

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws IOException {
        server = BackendServer.start(new File("stubs/backend/data.json"));
    }

    @AfterClass
    public static void stopBackend() throws IOException {
        server.stop();
    }

    @Test
    public void launcherReachesHomeAndEachTabOpensItsRootPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The setting that points the app at a test server.
        Class<?> apiConfig = Class.forName("com.yixia.base.net.request.ApiConfig");
        // Both settings are made before the launcher activity is built, so its first requests
        // already go to the stub server.
        apiConfig.getMethod("setHttpTest", boolean.class).invoke(null, true);
        apiConfig.getMethod("setHttpTestDomain", String.class).invoke(null, server.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // resolveActivity returns null when the manifest declares no MAIN/LAUNCHER activity for
        // this package.
        assertNotNull("no launcher activity in the manifest", launcher);
        // Gives the intent the explicit component the system would set when it launches the app.
        launch.setClassName(app, launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // A short settle lets the first frame lay out, so the screenshot has a nonzero size.
        settle(Duration.ofMillis(100));
        save(splash, "1-splash");

        // The splash leaves after its delay (one second, or three with an ad shown).
        Intent next = null;
        // Each round moves the looper 200 ms, so 100 rounds allow up to 20 s of app time, well
        // above the three-second ad delay. The loop stops at the first started intent.
        for (int i = 0; i < 100 && next == null; i++) {
            settle(Duration.ofMillis(200));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash started nothing", next);
        assertEquals(HOME_ACTIVITY, next.getComponent().getClassName());

        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(HOME_ACTIVITY).asSubclass(Activity.class), next).setup().get();
        settle(Duration.ofSeconds(1));
        Fragment homeFragment = find(home.getSupportFragmentManager().getFragments(), HOME_FRAGMENT);
        assertNotNull("HomeActivity shows no HomeFragment", homeFragment);
        // The bottom bar's first child is the container whose children are the tab views; a
        // missing id would make findViewById return null here.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(id(home, "home_bottomBar"))).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertTrue("tab " + i + " not shown", tabs.getChildAt(i).isShown());
        }

        // The discovery tab's root class depends on a flag read at runtime, so the expected name
        // is chosen here.
        String discovery = (Boolean) Class.forName("com.yixia.base.config.POGlobal")
                .getMethod("getDisTypeB").invoke(null)
                ? "com.yixia.miaopai.faxian.ui.ui.DiscoveryFeedFragment2"
                : "com.yixia.miaopai.faxian.ui.ui.DiscoveryFragment";
        String[] roots = {"com.yixia.videoeditor.home.ui.HomeIndicatorFragment", discovery,
                "com.yixia.star.ui.StarFragment"};
        // The home tab is shown first; tapping it again would refresh its feed, so it is opened last,
        // coming back from the others.
        for (int i : new int[] {1, 2, 0}) {
            if (i == 2) {
                // The star tab is for signed-in users: a guest is sent to the login page first.
                tabs.getChildAt(i).performClick();
                settle(Duration.ofMillis(200));
                // getNextStartedActivity removes the intent from the shadow's queue, so a later
                // call sees only newer starts.
                Intent login = shadowOf(home).getNextStartedActivity();
                assertNotNull("a guest's star tab opened no login page", login);
                assertEquals("com.yixia.videoeditor.user.login.ui.LoginActivity", login.getComponent().getClassName());
                signIn("u1", "token-u1");
            }
            // For the star tab this is a second click, made after signIn so that the session now
            // exists.
            tabs.getChildAt(i).performClick();
            settle(Duration.ofSeconds(1));
            // Tab roots live in the home fragment's child manager, and find accepts only a visible
            // match, so a root left hidden by an earlier tab is skipped.
            Fragment root = find(homeFragment.getChildFragmentManager().getFragments(), roots[i]);
            assertNotNull("tab " + i + " shows no " + roots[i], root);
            assertTrue("tab " + i + ": " + roots[i] + " is hidden", root.isVisible());
            // The file number follows the tab index (tab 0 gives 2, tab 1 gives 3, tab 2 gives 4),
            // not the order of the visits (1, 2, 0).
            save(home, (i + 2) + "-home-tab" + i);
        }

        // The signed-in user's own profile, as the app's links to a user open it (the router's
        // MyPageActivity route with the user's suid).
        Object router = Class.forName("com.yixia.router.router.YxRouter").newInstance();
        Class<?> pages = Class.forName("com.yixia.router.FragmentMypageRouter");
        Object service = router.getClass().getMethod("createRouterService", Context.class, Class.class)
                .invoke(router, home, pages);
        // The returned call object only carries the intent, and the test builds the activity from
        // it itself.
        Object call = pages.getMethod("startMyPageActiviy", String.class).invoke(service, "u1");
        Intent own = (Intent) call.getClass().getMethod("getIntent").invoke(call);
        Activity profile = Robolectric.buildActivity(
                Class.forName(own.getComponent().getClassName()).asSubclass(Activity.class), own).setup().get();
        settle(Duration.ofSeconds(1));
        View gear = profile.findViewById(id(profile, "img_setting"));
        // isShown alone can hold for a view with zero width, so a positive width also proves it
        // was laid out.
        assertTrue("the own profile shows no settings gear", gear.isShown() && gear.getWidth() > 0);
        save(profile, "5-own-profile");
    }

    /** A user who signed in before: the session that login saves. */
    private static void signIn(String suid, String token) throws Exception {
        // Only suid and token are set, then saved through the UserManager singleton, which the app
        // reads as the current session.
        Object user = Class.forName("com.yixia.bean.user.POUser").newInstance();
        user.getClass().getMethod("setSuid", String.class).invoke(user, suid);
        user.getClass().getMethod("setToken", String.class).invoke(user, token);
        Class<?> userManager = Class.forName("com.yixia.base.account.UserManager");
        Object manager = userManager.getMethod("getInstance").invoke(null);
        userManager.getMethod("saveUser", user.getClass()).invoke(manager, user);
    }

    /** Runs the main looper for the given time while the app's network threads answer. */
    private static void settle(Duration time) throws InterruptedException {
        // For example, 1000 ms gives 20 steps of 50 ms, while 30 ms still gives one step because
        // of the max.
        long steps = Math.max(1, time.toMillis() / 50);
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives the app's network threads time to answer and post their results
            // back to the main looper.
            Thread.sleep(20);
        }
        // Runs the tasks that became due now, including those posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible fragment of that class among the fragments and their children. */
    private static Fragment find(List<Fragment> fragments, String className) {
        // Searches depth first, testing a parent before its children, and skips null entries in
        // the list.
        for (Fragment f : fragments) {
            if (f == null) {
                continue;
            }
            if (f.getClass().getName().equals(className) && f.isVisible()) {
                return f;
            }
            Fragment child = find(f.getChildFragmentManager().getFragments(), className);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * getIdentifier returns 0 when the package has no id with that name.
     */
    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private static void save(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Needs a window that is already laid out, because a bitmap cannot be created with a width
        // or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs does nothing when the folder already exists, so repeated runs overwrite files
        // with the same name.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
