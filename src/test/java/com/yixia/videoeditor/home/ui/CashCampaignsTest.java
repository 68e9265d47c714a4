package com.yixia.videoeditor.home.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.yixia.base.BaseApp;
import com.yixia.base.account.UserManager;
import com.yixia.video.videoeditor.view.DaKaDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static com.yixia.videoeditor.user.UserScreens.app;
import static com.yixia.videoeditor.user.UserScreens.await;
import static com.yixia.videoeditor.user.UserScreens.pointAt;
import static com.yixia.videoeditor.user.UserScreens.settle;
import static com.yixia.videoeditor.user.UserScreens.signIn;
import static com.yixia.videoeditor.user.UserScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cash campaigns: the daily check-in dialog, and the red-packet claim after a login. */
@RunWith(RobolectricTestRunner.class)
public class CashCampaignsTest {

    private BackendServer server;
    private Store store;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(new File("stubs/backend/data.json"));
        store = server.store();
        pointAt(server);
        // As in a fresh process, no home screen left by an earlier test listens for logins.
        UserManager.getInstance().loginListeners.clear();
        // The check-in round runs all day for these tests.
        store.config.getAsJsonObject("clock").addProperty("start", "00:00");
        store.config.getAsJsonObject("clock").addProperty("end", "23:59");
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
    }

    /** The launcher, its splash (which reads the campaigns from the server), then the home screen. */
    private Activity fromLauncher() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        ResolveInfo launcher = app().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app(), launcher.activityInfo.name);
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            settle(Duration.ofMillis(200));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash started nothing", next);
        return start(next);
    }

    /**
     * Waits running the main looper one task at a time while the clock moves on: after a login the
     * home feed's pull-to-refresh animates itself by re-posting at the same instant, which a
     * looper idled up to a time never leaves.
     */
    private static void awaitStepping(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            for (int n = 0; n < 50 && !main.isIdle(); n++) {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static int dakaDialogs() {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DaKaDialog) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void checkInDialogShowsTheDaysPoolOncePerDay() throws Exception {
        signIn(server, "u1", "Lin", "13800000001");
        fromLauncher();
        await(() -> dakaDialogs() == 1);
        Dialog daka = ShadowDialog.getLatestDialog();
        assertTrue(daka.isShowing());
        // The day's pool as the server gives it.
        TextView message = (TextView) ((ViewGroup) daka.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(message.getText().toString(), message.getText().toString().contains("10000"));

        start(new Intent(app(), HomeActivity.class));
        settle(Duration.ofMillis(500));
        assertEquals("once a day", 1, dakaDialogs());
    }

    @Test
    public void redPacketIsClaimedAfterLoginOnceAndPaidByTheServer() throws Exception {
        UserManager.getInstance().logout();
        Activity home = fromLauncher();
        await(() -> BaseApp.getApp().getRedMoneyActivity() != null && BaseApp.getApp().getRedMoneyActivity().active);

        // Tapping the red-packet popup marks the app ready for the claim that follows the login.
        BaseApp.getInstance().setReady(true);
        signIn(server, "u3", "Mei", "13800000003");
        UserManager.getInstance().onUserLogin(UserManager.getInstance().getCurrentUser());
        awaitStepping(() -> store.balances.containsKey("u3"));
        assertTrue(store.config.getAsJsonObject("redpacket").getAsJsonArray("joined").contains(new JsonPrimitive("u3")));
        assertEquals(8.88, store.balances.get("u3"), 0.001);
        awaitStepping(() -> ShadowToast.showedToast("领取成功"));
        boolean walletOpened = false;
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            walletOpened |= next.getComponent() != null
                    && "com.yixia.web.MpWebViewActivity".equals(next.getComponent().getClassName());
        }
        assertTrue("the wallet page did not open", walletOpened);

        // u1 joined this round before: told so, nothing paid.
        BaseApp.getInstance().setReady(true);
        signIn(server, "u1", "Lin", "13800000001");
        UserManager.getInstance().onUserLogin(UserManager.getInstance().getCurrentUser());
        awaitStepping(() -> ShadowToast.showedToast("已领取过红包"));
        assertEquals(null, store.balances.get("u1"));
    }
}
