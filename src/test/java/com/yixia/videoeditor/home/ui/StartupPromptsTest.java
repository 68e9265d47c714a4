/*
 * Runs the home screen under Robolectric against a local backend built from a JSON data file, and
 * checks which start-up dialogs it shows. Before each test the server is started and a user is
 * signed in. After each test the server is stopped. launchPrompts opens HomeActivity and looks
 * only at dialogs shown since that launch. If the notification dialog is among them, it closes
 * that dialog. The prompt throttle is kept in ConfigHelper keys ending in the app's version code.
 * hoursSinceLastPrompt rewrites one of those keys to fake elapsed time, so one test can walk
 * through several days of launches.
 */
package com.yixia.videoeditor.home.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.yixia.base.manager.AppInfo;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.video.videoeditor.view.NotificationPermissionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import backend.BackendServer;
import backend.Store;

import static com.yixia.videoeditor.user.UserScreens.app;
import static com.yixia.videoeditor.user.UserScreens.await;
import static com.yixia.videoeditor.user.UserScreens.clickText;
import static com.yixia.videoeditor.user.UserScreens.deviceRunsUpdateService;
import static com.yixia.videoeditor.user.UserScreens.lastDownload;
import static com.yixia.videoeditor.user.UserScreens.id;
import static com.yixia.videoeditor.user.UserScreens.settle;
import static com.yixia.videoeditor.user.UserScreens.signIn;
import static com.yixia.videoeditor.user.UserScreens.start;
import static com.yixia.videoeditor.user.UserScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start-up prompts of the home screen: the prompt to turn on notifications (at most three
 * times a version, 48 hours apart, never when they are on) and the offer of a newer version the
 * replacement server names.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupPromptsTest {

    /**
     * Milliseconds in one hour (60 × 60 × 1000); turns an hour count back into a timestamp offset.
     */
    private static final long HOUR = 3600_000L;

    private BackendServer server;
    private Store store;
    /**
     * Installed version code, read once per test; appended to the preference keys, so show counts
     * and times are kept per version.
     */
    private int version;

    @Before
    public void startBackend() throws Exception {
        // A new server is started from the same data file before every test and stopped in
        // stopBackend.
        server = BackendServer.start(new File("stubs/backend/data.json"));
        store = server.store();
        signIn(server, "u1", "Lin", "13800000001");
        // Read after sign-in and before any launch, because the helpers and assertions build their
        // keys from it.
        version = AppInfo.getInstance().getVersionCode();
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
    }

    private void notifications(boolean on) {
        // Tells the Robolectric NotificationManager shadow whether notifications are enabled; the
        // home screen's choice to prompt is tested against this switch.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(on);
    }

    /** Launches the home screen; true when it showed the notification prompt. */
    private boolean launchPrompts() throws Exception {
        // Dialogs shown before this launch are skipped by the loop below, so a prompt from an
        // earlier launch in the same test is never counted again.
        int shown = ShadowDialog.getShownDialogs().size();
        start(new Intent(app(), HomeActivity.class));
        // Gives the launched screen 300 ms to post its dialogs before they are inspected.
        settle(Duration.ofMillis(300));
        for (int i = shown; i < ShadowDialog.getShownDialogs().size(); i++) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            // Only the notification dialog counts; any other dialog, such as the update offer, is
            // passed over.
            if (dialog instanceof NotificationPermissionDialog) {
                assertTrue(dialog.isShowing());
                assertTrue(dialog.findViewById(id("notification_permission_ok", "id")).isShown());
                assertTrue(dialog.findViewById(id("notification_permission_close", "id")).isShown());
                // Closing the prompt is checked, so the next launch starts with no prompt left
                // open.
                dialog.findViewById(id("notification_permission_close", "id")).performClick();
                assertFalse(dialog.isShowing());
                return true;
            }
        }
        return false;
    }

    private void hoursSinceLastPrompt(long hours) {
        // Stores the last show time as now minus the given hours; for 49 hours that is now −
        // 176,400,000 ms, past the 48-hour gap (172,800,000 ms).
        ConfigHelper.putLong("notification_permission_show_time" + version, System.currentTimeMillis() - hours * HOUR);
    }

    @Test
    public void notificationPromptShowsThreeTimesAVersionAtLeast48HoursApart() throws Exception {
        // With notifications off the prompt is allowed; the first launch shows it.
        notifications(false);
        assertTrue(launchPrompts());
        assertFalse("again at once", launchPrompts());
        hoursSinceLastPrompt(47);
        // 47 and 49 hours sit on either side of the 48-hour minimum gap.
        assertFalse("after 47 hours", launchPrompts());
        hoursSinceLastPrompt(49);
        assertTrue("after 49 hours", launchPrompts());
        hoursSinceLastPrompt(49);
        assertTrue(launchPrompts());
        // Two shows after waits plus the first one make three; the count lives under the versioned
        // key.
        assertEquals(3, ConfigHelper.getInt("notification_permission_show_count" + version, 0));
        hoursSinceLastPrompt(49);
        // Even with 49 hours passed, a fourth show is refused because the count for this version
        // has reached three.
        assertFalse("a fourth time", launchPrompts());
        // The launches also record the current version code under read_version_code.
        assertEquals(version, ConfigHelper.getInt("read_version_code", 0));
    }

    @Test
    public void noNotificationPromptWhenOnAndANewerVersionIsOffered() throws Exception {
        notifications(true);
        // Offers a version one higher than the installed one, written as a string, for example
        // installed 100 gives "101".
        store.config.getAsJsonObject("update").getAsJsonObject("default").addProperty("ver", String.valueOf(version + 1));
        store.config.getAsJsonObject("update").getAsJsonObject("default").addProperty("location", "media/update.apk");
        // Notifications are on, so no notification prompt appears even though an update dialog
        // will.
        assertFalse(launchPrompts());
        // Waits until the newest dialog shows the text "Bug fixes", the sign that the update offer
        // is on screen.
        await(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bug fixes") != null);
        Dialog update = ShadowDialog.getLatestDialog();
        // The offer has a "取消" (cancel) button as well as "更新" (update).
        assertNotNull(withText(update.getWindow().getDecorView(), "取消"));
        // Must run before the click, so the download started by "更新" can be observed through
        // lastDownload.
        deviceRunsUpdateService();
        clickText(update, "更新");
        await(() -> lastDownload() != null);
        // The download address is the server's URL for the location set in the update config
        // above.
        assertEquals(store.url("media/update.apk"), lastDownload());
    }
}
