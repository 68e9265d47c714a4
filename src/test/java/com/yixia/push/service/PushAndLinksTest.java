/*
 * Drives the app's push and deep-link handling end to end under Robolectric, against a stub
 * backend started for each test from a JSON data file. Each test feeds a message or link into one
 * entry point: the Umeng intent service, the Meizu receiver, the Xiaomi receiver,
 * PushDispatchActivity or an ACTION_VIEW intent. It then waits for the resulting notification or
 * started Intent. The helpers share one path: a notification's content intent or a link builds
 * HomeActivity, the next Intent home starts is taken as the target, and open builds that target so
 * shows can search its views for expected text. setUp must run first, because it points ApiConfig
 * at the stub and saves the user the app runs with.
 */
package com.yixia.push.service;

import static com.yixia.miaopai.faxian.Driver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiConfig;
import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.bean.user.POUser;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/** Push and links from the app's start: the device token, notifications and their taps, app links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushAndLinksTest {
    /**
     * Stub backend started in setUp and stopped in tearDown; tests read what the app sent to it
     * through server.store().
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before ApiConfig is touched, because its baseUrl becomes the test domain on the
        // next lines.
        server = BackendServer.start(new File("stubs/backend/data.json"));
        // Test mode plus the stub's base URL as test domain, so the pushIds the tests await are
        // recorded by this server.
        ApiConfig.setHttpTest(true);
        ApiConfig.setHttpTestDomain(server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // A user with suid u1 and a token is saved through UserManager before every test; all the
        // flows below run with it present.
        POUser user = new POUser();
        user.setSuid("u1");
        user.setToken("token-u1");
        UserManager.getInstance().saveUser(user);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test even when it fails, so the stub is stopped every time.
        server.stop();
    }

    /**
     * Umeng path: the token registered at start is reported, a message delivered to
     * UMengPushIntentService posts notification 41, and tapping it leads to post m3.
     */
    @Test
    public void theUmengServiceNotifiesTheDeviceTokenIsReportedAndTheTapOpensThePost() throws Exception {
        // The registration the app made at its start is answered: the token reaches the server.
        for (int i = 0; i < 100 && server.store().pushIds.isEmpty(); i++) {
            // Waits up to 100 rounds of settle(50), leaving early once any push id is stored; if
            // none arrives, the assertion below fails on a null value.
            settle(50);
        }
        // The registration id the Umeng agent holds must be a key in pushIds with the value 32; a
        // different id or value fails here.
        String token = PushAgent.getInstance(app).getRegistrationId();
        assertEquals(Integer.valueOf(32), server.store().pushIds.get(token));

        // Action "1**m3**41" packs jump type 1, target m3 and notification id 41, joined by "**",
        // the format PushPayloadTest checks; builder_id 0 and no picture.
        Intent message = new Intent(app, UMengPushIntentService.class).putExtra("body",
                message("New from Mei", "The cat found the sun", 0, "1**m3**41", null));
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1 after the service's
        // onCreate.
        Robolectric.buildService(UMengPushIntentService.class, message).create().startCommand(0, 1);
        // The awaited id is the last field of the action, 41.
        Notification posted = awaitNotification(41);
        assertEquals("New from Mei", shadowOf(posted).getContentTitle().toString());
        assertEquals("The cat found the sun", shadowOf(posted).getContentText().toString());

        // tap follows the content intent through HomeActivity to the page home starts.
        Activity page = tap(posted);
        assertEquals(BaseContainerActivity.class, page.getClass());
        // The target m3 from the action reaches the page as smid inside the "para" bundle.
        assertEquals("m3", page.getIntent().getBundleExtra("para").getString("smid"));
        assertTrue("the post's page shows no text of m3", shows(page, "The cat found the sun"));
    }

    @Test
    public void theMeizuChannelsMessageNotifiesAndItsTapOpensTheProfile() throws Exception {
        // A big-picture message without its picture posts nothing.
        new MeizuProxyReceiver().onReceive(app, new Intent().putExtra("body", message("Zhou", "Zhou posted", 2, "0**u2**44", null)));
        settle(300);
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(44));
        // Same text with builder_id 0 and action "0**u2**42": jump type 0 with target u2 must post
        // id 42 and lead to u2's profile.
        Intent broadcast = new Intent().putExtra("body", message("Zhou", "Zhou posted", 0, "0**u2**42", null));
        new MeizuProxyReceiver().onReceive(app, broadcast);
        Notification posted = awaitNotification(42);
        assertEquals("Zhou", shadowOf(posted).getContentTitle().toString());
        assertEquals("Zhou posted", shadowOf(posted).getContentText().toString());

        Activity page = tap(posted);
        // MyPageActivity is compared by class name string; the class itself is not imported here.
        assertEquals("com.yixia.videoeditor.user.mine.ui.MyPageActivity", page.getClass().getName());
        assertTrue("the profile shows no nick of u2", shows(page, "Zhou"));
    }

    @Test
    public void theXiaomiChannelReportsItsIdAndVendorTapsOpenTheirTargets() throws Exception {
        // A successful register command carrying the single id mi-reg-7, put under key_command for
        // the receiver.
        Intent registered = new Intent().putExtra("key_command", new MiPushCommandMessage(
                MiPushClient.COMMAND_REGISTER, ErrorCode.SUCCESS, Collections.singletonList("mi-reg-7")));
        new XiaoMiPushMessageReceiver().onReceive(app, registered);
        // Waits for the specific key mi-reg-7, up to 100 rounds of settle(50).
        for (int i = 0; i < 100 && !server.store().pushIds.containsKey("mi-reg-7"); i++) {
            settle(50);
        }
        // The Xiaomi id must be stored with the value 31, not the 32 of the Umeng token.
        assertEquals(Integer.valueOf(31), server.store().pushIds.get("mi-reg-7"));

        // A tap on a vendor-channel notification opens PushDispatchActivity with the message.
        Intent tapped = new Intent(app, PushDispatchActivity.class).putExtra("body",
                message("Read this", "About us", 0, "120**http://app.video.example/about**43", null));
        // setup() runs create through resume; the dispatcher must already be finishing and must
        // have started one Intent for home.
        PushDispatchActivity dispatch = Robolectric.buildActivity(PushDispatchActivity.class, tapped).setup().get();
        assertTrue(dispatch.isFinishing());
        Intent home = shadowOf(dispatch).getNextStartedActivity();
        // That Intent is built as home to show the chain continues: type 120 carries the URL as
        // its target, and home must start the web page.
        HomeActivity opened = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        settle(1000);
        Intent web = shadowOf(opened).getNextStartedActivity();
        assertEquals("com.yixia.web.MpWebViewActivity", web.getComponent().getClassName());
        // The URL reaches the web page unchanged, as loadUrl in the RouterBundle extra.
        assertEquals("http://app.video.example/about", web.getBundleExtra("RouterBundle").getString("loadUrl"));

        // The MIUI notification's tap carries the Xiaomi message: jump type 241 is a topic.
        MiPushMessage topicMessage = new MiPushMessage();
        // Unlike the packed action of the other channels, the Xiaomi message carries its jump type
        // and target as separate extras, under key_message.
        topicMessage.getExtra().put("type", "241");
        topicMessage.getExtra().put("data", "t3");
        Activity topic = open(homeWith(new Intent().putExtra("key_message", topicMessage)));
        // The data value t3 reaches the topic page as stid in "para".
        assertEquals("t3", topic.getIntent().getBundleExtra("para").getString("stid"));
        assertTrue(shows(topic, "pets"));

        // An unknown jump type leaves the home screen as it is.
        assertNull(homeWith(new Intent().putExtra("umeng", true).putExtra("type", 99).putExtra("action", "m1")));
    }

    /** Home opened with the intent; what it starts, if anything. */
    private Intent homeWith(Intent intent) throws Exception {
        // Builds home with the given intent and waits; returns the first Activity it started, or
        // null when it started none, which the unknown-type check relies on.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle(1000);
        // getNextStartedActivity removes the Intent from the queue, so each call sees the next
        // start.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Each type in the share link's query picks a screen: 1 post by smid, 3 topic by topicid, 2
     * profile by suid, 4 web by url, 5 recorder; 9 starts nothing.
     */
    @Test
    public void linksOpenThePageTheirTypeNamesAndAnUnknownTypeStaysHome() throws Exception {
        Activity post = openLink("http://app.video.example/share?type=1&smid=m2");
        assertEquals(BaseContainerActivity.class, post.getClass());
        assertTrue(shows(post, "Noodles, third try"));

        Activity topic = openLink("https://app.video.example/share?type=3&topicid=t2");
        assertEquals(BaseContainerActivity.class, topic.getClass());
        assertEquals("t2", topic.getIntent().getBundleExtra("para").getString("stid"));
        assertTrue(shows(topic, "food"));

        Activity profile = openLink("http://app.video.example/share?type=2&suid=u4");
        assertEquals("com.yixia.videoeditor.user.mine.ui.MyPageActivity", profile.getClass().getName());

        // The url parameter is percent-encoded in the link; loadUrl must hold it decoded.
        Intent web = openLinkIntent("http://app.video.example/share?type=4&url=http%3A%2F%2Fapp.video.example%2Fabout");
        assertEquals("http://app.video.example/about", web.getBundleExtra("RouterBundle").getString("loadUrl"));

        assertEquals("com.yixia.mprecord.record.MpRecordActivity",
                openLinkIntent("http://app.video.example/share?type=5").getComponent().getClassName());

        // Type 9 with a valid smid still opens nothing: the type alone decides.
        assertNull(openLinkIntent("http://app.video.example/share?type=9&smid=m2"));
    }

    /** The link as the device opens it: ACTION_VIEW resolved to the app's activity; the page it starts, opened. */
    private Activity openLink(String link) throws Exception {
        // Fails with a message rather than a null pointer when home starts nothing.
        Intent next = openLinkIntent(link);
        assertNotNull("the link opened nothing", next);
        return open(next);
    }

    /**
     * Resolves the link as the device would, limited to the app's package, asserts HomeActivity
     * handles it, then builds home with it; returns what home started, or null.
     */
    private Intent openLinkIntent(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        // resolveActivity returns null when no activity matches, and then the next line throws
        // rather than failing the assertion.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(HomeActivity.class.getName(), target.activityInfo.name);
        // The resolved component is set on the intent, so home receives the same action and data
        // the system would deliver.
        view.setClassName(app, target.activityInfo.name);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, view).setup().get();
        settle(1000);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Polls the shadow NotificationManager for the id up to 200 times with settle(50) between,
     * returning the first hit; after 200 misses it throws an AssertionError naming the id.
     */
    private Notification awaitNotification(int id) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 200; i++) {
            Notification n = shadowOf(manager).getNotification(id);
            if (n != null) {
                return n;
            }
            settle(50);
        }
        throw new AssertionError("no notification " + id);
    }

    /** The user taps the notification: its intent opens home, which opens the target page. */
    private Activity tap(Notification notification) throws Exception {
        // getSavedIntent reads the Intent inside the PendingIntent without sending it; the tap is
        // reproduced by building home with it.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // Home is built from the tapped intent, and its next started Intent is the target page.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle(1000);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull("the tap opened nothing", next);
        return open(next);
    }

    /**
     * Builds whichever Activity class the intent's component names, through reflection, then
     * settles 2000 ms so pages that load data are filled before shows is checked.
     */
    private Activity open(Intent intent) throws Exception {
        Activity page = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle(2000);
        return page;
    }

    /**
     * Builds the payload the entry points read: an outer object whose "body" holds title, text,
     * builder_id and "custom", where custom is JSON text, not an object, with taskid made from the
     * action and media_attachment only when a picture is given.
     */
    private static String message(String title, String text, int builderId, String action, String picture) throws Exception {
        JSONObject custom = new JSONObject().put("taskid", "task-" + action).put("action", action);
        if (picture != null) {
            custom.put("media_attachment", picture);
        }
        JSONObject body = new JSONObject().put("title", title).put("text", text).put("builder_id", builderId)
                .put("custom", custom.toString());
        // Returned as JSON text; callers put it into the Intent as the "body" string extra.
        return new JSONObject().put("body", body).toString();
    }

    /**
     * Searches from the window's decor view, so the whole Activity layout is covered.
     */
    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search returning true at the first TextView whose text contains the string and
     * whose isShown is true, meaning it and all its ancestors are visible; hidden text never
     * matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
