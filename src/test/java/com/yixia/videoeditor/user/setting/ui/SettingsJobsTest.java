/*
 * Robolectric tests of the jobs behind the settings page opened from a profile's gear button, each
 * run against a local BackendServer started from a data file with u1 signed in. A test seeds the
 * server's Store, drives screens through the UserScreens and Driver helpers, then checks the Store
 * for what the app sent, or views, toasts, dialogs and started intents for what it showed. Results
 * that depend on a server answer are polled with await rather than asserted at once, since the
 * server answers on its own threads. State that outlives a test is reset in setup, teardown or the
 * test itself: the UserManager session and login listeners, ApiConfig's domain and the static
 * contact rows.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.yixia.base.net.request.ApiConfig;
import com.yixia.manager.TestPluginActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.user.UserScreens;

import com.yixia.base.account.UserManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import backend.Store;

import static com.yixia.miaopai.faxian.Driver.homeScreen;
import static com.yixia.miaopai.faxian.Driver.settle;
import static com.yixia.miaopai.faxian.Driver.tab;
import static com.yixia.videoeditor.user.UserScreens.app;
import static com.yixia.videoeditor.user.UserScreens.await;
import static com.yixia.videoeditor.user.UserScreens.click;
import static com.yixia.videoeditor.user.UserScreens.deviceRunsUpdateService;
import static com.yixia.videoeditor.user.UserScreens.lastDownload;
import static com.yixia.videoeditor.user.UserScreens.clickText;
import static com.yixia.videoeditor.user.UserScreens.id;
import static com.yixia.videoeditor.user.UserScreens.profile;
import static com.yixia.videoeditor.user.UserScreens.row;
import static com.yixia.videoeditor.user.UserScreens.rows;
import static com.yixia.videoeditor.user.UserScreens.signIn;
import static com.yixia.videoeditor.user.UserScreens.start;
import static com.yixia.videoeditor.user.UserScreens.text;
import static com.yixia.videoeditor.user.UserScreens.type;
import static com.yixia.videoeditor.user.UserScreens.view;
import static com.yixia.videoeditor.user.UserScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings jobs from the profile's gear icon. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Started anew for every test in signInAgainstFreshBackend and closed in stopBackend; its
     * baseUrl is the loopback address with the port picked when it started.
     */
    private BackendServer server;
    /**
     * The running server's live Store. Tests write to it to set up what the app will read, and
     * read it to see what the app sent, with no restart in between.
     */
    private Store store;

    @Before
    public void signInAgainstFreshBackend() throws Exception {
        // BackendServer.start loads a Store from this file and listens on a free loopback port, so
        // each test starts from a freshly loaded Store.
        server = BackendServer.start(new File("stubs/backend/data.json"));
        store = server.store();
        // As in a fresh process, no screen left by an earlier test listens for logins.
        UserManager.getInstance().loginListeners.clear();
        // settings() relies on this sign-in: it opens u1's profile and waits for the nickname Lin
        // in its title.
        signIn(server, "u1", "Lin", "13800000001");
    }

    @After
    public void stopBackend() throws Exception {
        // Closing the socket makes the acceptor's accept() throw, which ends its loop. Clearing
        // the listeners and logging out keeps the UserManager singleton from carrying this test's
        // session into the next.
        server.stop();
        UserManager.getInstance().loginListeners.clear();
        UserManager.getInstance().logout();
    }

    /** The device's contacts: the rows the test puts in it ({id, name, number}). */
    public static class ContactsStandIn extends android.content.ContentProvider {
        /**
         * Static because Robolectric builds the provider from its class, so the test can hand it
         * rows only through this list. The list outlives each test, so a test that uses it clears
         * it first.
         */
        static final java.util.List<String[]> rows = new java.util.ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The two queries are told apart by URI. The Phone CONTENT_URI gets a single NUMBER
            // column; any other URI lists every row as _ID and DISPLAY_NAME. Projection, args and
            // sort are ignored.
            boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(phones
                    ? new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            // For phones, a row matches only when the selection is exactly CONTACT_ID + "=" + its
            // id. "contact_id=2" yields one row, 13800000001; an id passed through args matches
            // nothing.
            for (String[] row : rows) {
                if (!phones) {
                    cursor.addRow(new Object[]{row[0], row[1]});
                } else if (selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + row[0])) {
                    cursor.addRow(new Object[]{row[2]});
                }
            }
            return cursor;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        /**
         * Nothing is written through this provider: insert gives null, and delete and update
         * report zero rows.
         */
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Opens u1's profile and waits for Lin in the title, so the profile has loaded. It then taps
     * the gear and waits for the title to become the setting_title string. The settings show
     * inside that same activity, so the profile activity is returned and later clicks find the
     * settings' views in it.
     */
    private Activity settings() throws Exception {
        Activity page = profile("u1");
        await(() -> "Lin".equals(text(page, "titleText")));
        click(page, "img_setting");
        await(() -> app().getString(id("setting_title", "string")).equals(text(page, "titleText")));
        return page;
    }

    @Test
    public void logoutAsksThenSignsOutAndGoesBackHome() throws Exception {
        ActivityController<HomeActivity> screen = homeScreen();
        // The home screen is created, then paused and stopped as it is when settings sit above it,
        // so that it can later take the logout's intent through newIntent.
        screen.pause().stop();
        Activity page = settings();
        click(page, "setting_logout");
        // The first dialog answer must leave u1 signed in; only the answer chosen after the second
        // tap signs out.
        clickText(ShadowDialog.getLatestDialog(), "取消");
        assertTrue(UserManager.getInstance().isLogin());

        click(page, "setting_logout");
        clickText(ShadowDialog.getLatestDialog(), "确定");
        assertFalse(UserManager.getInstance().isLogin());
        // Logging out starts HomeActivity with clear set in its RouterBundle extra.
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals("com.yixia.videoeditor.home.ui.HomeActivity", home.getComponent().getClassName());
        assertTrue(home.getBundleExtra("RouterBundle").getBoolean("clear"));
        // The singleTask home screen under settings gets the intent and comes back as a guest's.
        HomeActivity shown = screen.newIntent(home).restart().resume().get();
        // settle lets the restarted home screen finish its pending work before a tab is tapped.
        settle(1000);
        // As a guest, tapping the tab at index 2 must start LoginActivity, which shows the home
        // screen took in the logout.
        tab(shown, 2);
        assertEquals("com.yixia.videoeditor.user.login.ui.LoginActivity",
                shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        // A 1024-byte file in an img folder of the app's cache gives the clear something to
        // delete. mkdirs creates the folder in case the cache dir lacks it.
        File cached = new File(app().getCacheDir(), "img/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024]);
        }
        Activity page = settings();
        click(page, "setting_clear");
        clickText(ShadowDialog.getLatestDialog(), "是");
        // The toast is awaited before the file is checked, so the check runs after the clear has
        // reported back.
        await(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }

    @Test
    public void checkForUpdateSaysLatestOrOffersTheServersNewVersion() throws Exception {
        Activity page = settings();
        click(page, "setting_check_update");
        // With the Store as loaded from the file, the first check ends in the latest_version
        // toast.
        await(() -> app().getString(id("latest_version", "string")).equals(ShadowToast.getTextOfLatestToast()));

        // The update entry is changed in the live Store, so the second check sees the new ver and
        // location without restarting the server.
        JsonObject update = store.config.getAsJsonObject("update").getAsJsonObject("default");
        update.addProperty("ver", "80000");
        update.addProperty("location", "media/update.apk");
        click(page, "setting_check_update");
        // Both a dialog and the text Bug fixes in its window are required, since getLatestDialog
        // can still give null or an earlier dialog.
        await(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bug fixes") != null);
        deviceRunsUpdateService();
        clickText(ShadowDialog.getLatestDialog(), "更新");
        await(() -> lastDownload() != null);
        // The download address must be store.url for the location just set, a path the server
        // answers under /media/.
        assertEquals(store.url("media/update.apk"), lastDownload());
    }

    @Test
    public void titleTappedSevenTimesOpensTheTestModeWhichSetsTheServerAndPluginsAreListed() throws Exception {
        Activity page = settings();
        // Six taps must start nothing and the seventh must open the test mode, so opening on a
        // lower or a higher count fails.
        for (int i = 0; i < 6; i++) {
            click(page, "titleText");
        }
        assertNull(shadowOf(page).getNextStartedActivity());
        click(page, "titleText");
        Intent testMode = shadowOf(page).getNextStartedActivity();
        assertEquals("com.yixia.videoeditor.user.setting.ui.testmode.TestModeActivity", testMode.getComponent().getClassName());

        // It shows the server the app asks, and saves another one.
        Activity mode = start(testMode);
        assertTrue(((CheckBox) view(mode, "test_mode_http")).isChecked());
        // The domain field shows the address the app asks, which is this server's baseUrl.
        assertEquals(server.baseUrl(), text(mode, "test_mode_domain"));
        type(mode, "test_mode_domain", "http://127.0.0.1:1/");
        click(mode, "test_mode_save");
        // Saving finishes the test mode and sets ApiConfig's domain to the typed text, trailing
        // slash included.
        assertTrue(mode.isFinishing());
        assertEquals("http://127.0.0.1:1/", ApiConfig.getApiDomain());
        // The saved domain stays in ApiConfig, so pointAt sends the app back to this test's
        // server.
        UserScreens.pointAt(server);

        // The plug-in list (nothing in the app opens it; the manifest declares it): the record
        // plug-in, loaded at start.
        Activity plugins = start(new Intent(app(), TestPluginActivity.class));
        // The row must match exactly, spaces and commas included. The second supplier builds the
        // failure message from the rows seen.
        await(() -> pluginRows(plugins).contains("com.yixia.plugin.insrecordplugin ,ver = 1,isRunning = true"),
                () -> "rows " + pluginRows(plugins));
    }

    /**
     * Builds each row by asking the adapter for a fresh view, with none to reuse, and reads its
     * android.R.id.title text. Until the adapter is set the list is empty, so await keeps polling
     * instead of failing.
     */
    private static java.util.List<String> pluginRows(Activity plugins) {
        android.widget.ListView list = (android.widget.ListView) view(plugins, "debug_plugin_list");
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(android.R.id.title)).getText().toString());
        }
        return rows;
    }

    @Test
    public void myCoinsDraftsAndBindPhoneOpenFromSettings() throws Exception {
        // u2 has no phone yet.
        signIn(server, "u2", "Zhou", null);
        // settings() is tied to u1 and Lin, so u2's profile and gear are opened here by hand.
        Activity page = profile("u2");
        await(() -> "Zhou".equals(text(page, "titleText")));
        click(page, "img_setting");

        click(page, "setting_mymiaopaiBi");
        // Robolectric only records started activities, so start launches the intent the page
        // recorded.
        Activity coins = start(shadowOf(page).getNextStartedActivity());
        WebView web = (WebView) view(coins, "mWebView");
        // The loaded URL is also the assertion's message, so a failure shows which page was
        // loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(),
                shadowOf(web).getLastLoadedUrl().startsWith("http://wap.sampleapp.example/encourage/my_coin"));

        // The drafts open once the record plug-in has loaded.
        await(() -> RePlugin.isPluginRunning("com.yixia.plugin.insrecordplugin"));
        click(page, "setting_draft");
        assertEquals("com.yixia.mprecord.draft.MpRecordDraftActivity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        for (String phone : new String[]{"13900000002", "13900000003"}) { // binds one, then changes it
            click(page, "setting_phonebind");
            Activity bind = start(shadowOf(page).getNextStartedActivity());
            type(bind, "edit_phone", phone);
            click(bind, "send_captcha");
            // The sent code is read back from the Store, which keeps it per phone number. Waiting
            // for the key makes sure the send request was handled.
            await(() -> store.captchas.containsKey(phone));
            type(bind, "captcha", store.captchas.get(phone));
            click(bind, "tv_next_step");
            await(bind::isFinishing);
            // Each round checks the result code, the Store and the local user, so the second
            // number shows that a bound phone can be changed.
            assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
            assertEquals(phone, store.phones.get("u2"));
            assertEquals(phone, UserManager.getInstance().getCurrentUser().getPhone());
        }
    }

    @Test
    public void weiboFriendsSignInThroughWeiboThenListTheServersWeiboFriends() throws Exception {
        // u4 linked Weibo before.
        JsonObject link = new JsonObject();
        // u4 is the only user linked before the test; the list below is expected to show one row,
        // with summary Tao.
        link.addProperty("weiboToken", "wb-u4");
        store.weibo.put("u4", link);
        Activity page = settings();
        click(page, "setting_weibofriend");
        // u1 has no link yet, so the page first shows the unbind tip.
        await(() -> view(page, "mpuser_sina_unbind_tip") != null);

        click(page, "mpuser_sina_bind");
        // Binding goes through the confirm view of the dialog that follows the bind tap.
        ShadowDialog.getLatestDialog().findViewById(id("mpuser_bind_report_confim", "id")).performClick();
        Intent weibo = shadowOf(page).getNextStartedActivity();
        assertEquals("com.yixia.videoeditor.user.login.ui.BindWeiboActivity", weibo.getComponent().getClassName());
        Activity signIn = start(weibo);
        await(signIn::isFinishing);
        // BindWeiboActivity finishes on its own, and by then the Store holds a weibo link for u1.
        assertTrue(store.weibo.containsKey("u1"));

        await(() -> rows(page, "mRecyclerView", "tv_summary").equals(java.util.Arrays.asList("Tao")),
                () -> "rows " + rows(page, "mRecyclerView", "tv_summary"));
        assertEquals(java.util.Arrays.asList("Cycling"), rows(page, "mRecyclerView", "tv_nickname"));
        // The friend's row is shown whole: the list has the room the page leaves it.
        View friend = row(page, "mRecyclerView", "tv_summary", "Tao");
        // A positive height with a bottom inside the parent means the row is neither collapsed nor
        // cut off.
        assertTrue(friend.getHeight() > 0 && friend.getBottom() <= ((View) friend.getParent()).getHeight());
    }

    @Test
    public void phoneContactsAreUploadedAndTheUsersAmongThemListed() throws Exception {
        // u4's number matches contact 1 once the country code, dashes and spaces are dropped.
        store.phones.put("u4", "13900000004");
        // The static rows may still hold an earlier test's contacts.
        ContactsStandIn.rows.clear();
        ContactsStandIn.rows.add(new String[]{"1", "Cycling Tao", "+86 139-0000-0004"});
        ContactsStandIn.rows.add(new String[]{"2", "Me", "13800000001"});
        ContactsStandIn.rows.add(new String[]{"3", "Plumber", "137 0000 0007"});
        ContactsStandIn.rows.add(new String[]{"4", "Office", "0571-8888888"});
        // Registered under the contacts authority, the provider answers the app's contacts
        // queries.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);

        Activity page = settings();
        click(page, "setting_friend");
        click(page, "mpuser_phone_bind");
        ShadowDialog.getLatestDialog().findViewById(id("mpuser_bind_report_confim", "id")).performClick();
        // The contacts wait for the user's answer to the permission request.
        settle(1000);
        // Before the permission is answered, nothing is uploaded for u1.
        assertNull(store.contacts.get("u1"));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Granting alone calls nothing back, so the page gets the result by hand, with the request
        // code of its last permission request.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});

        // The server read the uploaded mobile numbers and names the users among them as the
        // contacts name them.
        await(() -> rows(page, "recycleview", "tv_nickname").equals(java.util.Arrays.asList("Cycling Tao")),
                () -> "rows " + rows(page, "recycleview", "tv_nickname"));
        // Numbers are uploaded normalized: "+86 139-0000-0004" becomes 13900000004 and "137 0000
        // 0007" becomes 13700000007. u1's own number is uploaded too but not listed, and
        // 0571-8888888 is not uploaded.
        assertEquals("[13900000004, 13800000001, 13700000007]", store.contacts.get("u1").keySet().toString());
        // After the upload, the current user's uploaded_contacts value reads 1.
        assertEquals(1, UserManager.getInstance().getCurrentUser().getUploaded_contacts());
    }

    @Test
    public void notificationSwitchesShowAndStoreTheServersSettings() throws Exception {
        // u1's reminds hold only sounds = 0, so the page shows sound off and vibrate on.
        store.reminds.put("u1", new java.util.LinkedHashMap<>());
        store.reminds.get("u1").put("sounds", 0);
        Activity page = settings();
        click(page, "setting_newMsg");
        await(() -> ((CheckBox) view(page, "message_vibrate")).isChecked());
        assertFalse(((CheckBox) view(page, "message_sound")).isChecked());

        // Each tap flips one switch and stores it: vibrate goes from on to 0, sound from off to 1,
        // and im to 0.
        click(page, "message_vibrate");
        click(page, "message_sound");
        click(page, "checkbox_im");
        // The await waits on the last tapped switch; the other two are then read straight from the
        // Store.
        await(() -> Integer.valueOf(0).equals(store.reminds.get("u1").get("im")));
        assertEquals(Integer.valueOf(0), store.reminds.get("u1").get("vibrate"));
        assertEquals(Integer.valueOf(1), store.reminds.get("u1").get("sounds"));
    }

    @Test
    public void blacklistUnblocksAUserWhoThenLeavesTheList() throws Exception {
        // Each block is a pair {blocker, blocked}. u1 blocks u3 and u4, whose rows show as Mei and
        // Tao.
        store.blocks.add(new String[]{"u1", "u3"});
        store.blocks.add(new String[]{"u1", "u4"});
        Activity page = settings();
        click(page, "setting_blacklist");
        await(() -> rows(page, "recycleview", "nickname").size() == 2,
                () -> "rows " + rows(page, "recycleview", "nickname"));

        // Mei's row is u3's. Its status view, once the dialog is confirmed, removes the pair u1,u3
        // from the Store.
        row(page, "recycleview", "nickname", "Mei").findViewById(id("status", "id")).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定");
        await(() -> !Store.has(store.blocks, "u1", "u3"));
        await(() -> rows(page, "recycleview", "nickname").toString().equals("[Tao]"),
                () -> "rows " + rows(page, "recycleview", "nickname"));
        assertEquals("已移出黑名单", ShadowToast.getTextOfLatestToast());

        // The emptied list shows its users again once a refresh brings some.
        row(page, "recycleview", "nickname", "Tao").findViewById(id("status", "id")).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定");
        await(() -> view(page, "nodata") != null);
        store.blocks.add(new String[]{"u1", "u3"});
        // No refresh gesture is used. The test finds BlacklistFragment among the activity's
        // fragments and calls loadFirstPage, which must replace the empty view with the re-added
        // row.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (f instanceof BlacklistFragment) {
                ((BlacklistFragment) f).loadFirstPage();
            }
        }
        await(() -> rows(page, "recycleview", "nickname").toString().equals("[Mei]"),
                () -> "rows " + rows(page, "recycleview", "nickname"));
    }

    @Test
    public void findFriendsRecommendsUnfollowedUsersAndFollowsOne() throws Exception {
        Activity page = settings();
        click(page, "setting_friend");
        // The recommendations are reached by clicking the view whose text is 推荐.
        com.yixia.videoeditor.user.UserScreens.withText(page.getWindow().getDecorView(), "推荐").performClick();
        // u1 follows u2 and u3: u4 is recommended (a row shows the nickname as its summary).
        await(() -> com.yixia.videoeditor.user.UserScreens.findRow(page, "recycleview", "tv_summary", "Tao") != null,
                () -> "rows " + rows(page, "recycleview", "tv_summary") + " items " + items(page));
        row(page, "recycleview", "tv_summary", "Tao").findViewById(id("status", "id")).performClick();
        // Tapping the row's status view must add the follow u1 → u4 to the Store.
        await(() -> Store.has(store.follows, "u1", "u4"));
    }

    @Test
    public void earningsPageShowsTheServersBalanceSwitchesTabsShowsTheQuestionsAndRefusesAWithdrawalWhenFrozen() throws Exception {
        // u1 gets a balance of 12.5 and a money state with frozenState 1.
        store.balances.put("u1", 12.5);
        store.moneyStates.put("u1", java.util.Collections.singletonMap("frozenState", 1));
        Activity page = settings();
        click(page, "setting_mymoney");
        await(() -> app().getString(id("setting_mymoney_title", "string")).equals(text(page, "titleText")));
        // The balance shows with two decimals: 12.5 as 12.50.
        await(() -> "12.50".equals(text(page, "_tv_money_count")), () -> text(page, "_tv_money_count"));
        click(page, "radio_button2");
        assertTrue(((android.widget.RadioButton) view(page, "radio_button2")).isChecked());

        click(page, "titleRightTextView");
        android.app.Dialog questions = ShadowDialog.getLatestDialog();
        assertTrue(questions.isShowing());
        // The dialog's content holds the WebView as its first child; the WebView must have loaded
        // common_problems_url.
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) questions
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app().getString(id("common_problems_url", "string")), shadowOf(web).getLastLoadedUrl());
        // Dismissed so the questions dialog is no longer showing when the withdrawal is tried.
        questions.dismiss();

        // The server holds the account frozen: a withdrawal is refused.
        click(page, "next");
        // With frozenState 1, the next button gives the freezed toast, which is checked at once
        // with no await.
        assertEquals(app().getString(id("freezed", "string")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likedPostsListWhatTheServerHasLiked() throws Exception {
        Activity page = settings();
        click(page, "setting_good");
        // u1 liked m2 and m3.
        await(() -> items(page) == 2, () -> items(page) + " items");
    }

    private static int items(Activity activity) {
        android.support.v7.widget.RecyclerView list = com.yixia.videoeditor.user.UserScreens.list(activity, "recycleview");
        // -1 tells a missing list from an empty one and keeps await polling until the recycleview
        // exists.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void feedbackRefusesAnEmptyTextThenIsStored() throws Exception {
        Activity page = settings();
        click(page, "setting_request");
        // Submitting with an empty comment gives a toast and sends nothing to the Store.
        click(page, "mp_request_header_upload");
        assertEquals("建议为空", ShadowToast.getTextOfLatestToast());
        assertTrue(store.feedback.isEmpty());

        type(page, "request_comment", "The grid is slow");
        type(page, "request_phone", "13800000001");
        click(page, "mp_request_header_upload");
        await(() -> store.feedback.size() == 1);
        // The stored text joins a fixed prefix, the comment, a "|" and the phone. Each feedback
        // entry is {user, text}.
        assertEquals("Android社会版The grid is slow|13800000001", store.feedback.get(0)[1]);
        assertEquals("u1", store.feedback.get(0)[0]);
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
