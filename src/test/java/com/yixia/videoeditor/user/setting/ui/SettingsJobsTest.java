package com.yixia.videoeditor.user.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.yixia.base.account.UserManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import backend.Store;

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
import static com.yixia.videoeditor.user.UserScreens.text;
import static com.yixia.videoeditor.user.UserScreens.type;
import static com.yixia.videoeditor.user.UserScreens.view;
import static com.yixia.videoeditor.user.UserScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs from the profile's gear icon (MyPageActivity for u1, then SettingFragment),
 * clicked as a user clicks, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private BackendServer server;
    private Store store;

    @Before
    public void signInAgainstFreshBackend() throws Exception {
        server = BackendServer.start(new File("stubs/backend/data.json"));
        store = server.store();
        signIn(server, "u1", "Lin", "13800000001");
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
    }

    private Activity settings() throws Exception {
        Activity page = profile("u1");
        await(() -> "Lin".equals(text(page, "titleText")));
        click(page, "img_setting");
        await(() -> app().getString(id("setting_title", "string")).equals(text(page, "titleText")));
        return page;
    }

    @Test
    public void logoutAsksThenSignsOutAndGoesBackHome() throws Exception {
        Activity page = settings();
        click(page, "setting_logout");
        clickText(ShadowDialog.getLatestDialog(), "取消");
        assertTrue(UserManager.getInstance().isLogin());

        click(page, "setting_logout");
        clickText(ShadowDialog.getLatestDialog(), "确定");
        assertFalse(UserManager.getInstance().isLogin());
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals("com.yixia.videoeditor.home.ui.HomeActivity", home.getComponent().getClassName());
        assertTrue(home.getBundleExtra("RouterBundle").getBoolean("clear"));
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        File cached = new File(app().getCacheDir(), "img/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024]);
        }
        Activity page = settings();
        click(page, "setting_clear");
        clickText(ShadowDialog.getLatestDialog(), "是");
        await(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }

    @Test
    public void checkForUpdateSaysLatestOrOffersTheServersNewVersion() throws Exception {
        Activity page = settings();
        click(page, "setting_check_update");
        await(() -> app().getString(id("latest_version", "string")).equals(ShadowToast.getTextOfLatestToast()));

        JsonObject update = store.config.getAsJsonObject("update").getAsJsonObject("default");
        update.addProperty("ver", "80000");
        update.addProperty("location", "media/update.apk");
        click(page, "setting_check_update");
        await(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bug fixes") != null);
        deviceRunsUpdateService();
        clickText(ShadowDialog.getLatestDialog(), "更新");
        await(() -> lastDownload() != null);
        assertEquals(store.url("media/update.apk"), lastDownload());
    }

    @Test
    public void titleTappedSevenTimesOpensTheTestMode() throws Exception {
        Activity page = settings();
        for (int i = 0; i < 6; i++) {
            click(page, "titleText");
        }
        assertNull(shadowOf(page).getNextStartedActivity());
        click(page, "titleText");
        Intent testMode = shadowOf(page).getNextStartedActivity();
        assertEquals("com.yixia.videoeditor.user.setting.ui.testmode.TestModeActivity", testMode.getComponent().getClassName());
    }

    @Test
    public void notificationSwitchesShowAndStoreTheServersSettings() throws Exception {
        store.reminds.put("u1", new java.util.LinkedHashMap<>());
        store.reminds.get("u1").put("sounds", 0);
        Activity page = settings();
        click(page, "setting_newMsg");
        await(() -> ((CheckBox) view(page, "message_vibrate")).isChecked());
        assertFalse(((CheckBox) view(page, "message_sound")).isChecked());

        click(page, "message_vibrate");
        click(page, "message_sound");
        click(page, "checkbox_im");
        await(() -> Integer.valueOf(0).equals(store.reminds.get("u1").get("im")));
        assertEquals(Integer.valueOf(0), store.reminds.get("u1").get("vibrate"));
        assertEquals(Integer.valueOf(1), store.reminds.get("u1").get("sounds"));
    }

    @Test
    public void blacklistUnblocksAUserWhoThenLeavesTheList() throws Exception {
        store.blocks.add(new String[]{"u1", "u3"});
        store.blocks.add(new String[]{"u1", "u4"});
        Activity page = settings();
        click(page, "setting_blacklist");
        await(() -> rows(page, "recycleview", "nickname").size() == 2,
                () -> "rows " + rows(page, "recycleview", "nickname"));

        row(page, "recycleview", "nickname", "Mei").findViewById(id("status", "id")).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定");
        await(() -> !Store.has(store.blocks, "u1", "u3"));
        await(() -> rows(page, "recycleview", "nickname").toString().equals("[Tao]"),
                () -> "rows " + rows(page, "recycleview", "nickname"));
        assertEquals("已移出黑名单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findFriendsRecommendsUnfollowedUsersAndFollowsOne() throws Exception {
        Activity page = settings();
        click(page, "setting_friend");
        com.yixia.videoeditor.user.UserScreens.withText(page.getWindow().getDecorView(), "推荐").performClick();
        // u1 follows u2 and u3: u4 is recommended (a row shows the nickname as its summary).
        await(() -> com.yixia.videoeditor.user.UserScreens.findRow(page, "recycleview", "tv_summary", "Tao") != null,
                () -> "rows " + rows(page, "recycleview", "tv_summary") + " items " + items(page));
        row(page, "recycleview", "tv_summary", "Tao").findViewById(id("status", "id")).performClick();
        await(() -> Store.has(store.follows, "u1", "u4"));
    }

    @Test
    public void earningsPageSwitchesTabsShowsTheQuestionsAndRefusesAWithdrawalUnderReview() throws Exception {
        Activity page = settings();
        click(page, "setting_mymoney");
        await(() -> app().getString(id("setting_mymoney_title", "string")).equals(text(page, "titleText")));
        click(page, "radio_button2");
        assertTrue(((android.widget.RadioButton) view(page, "radio_button2")).isChecked());

        click(page, "titleRightTextView");
        android.app.Dialog questions = ShadowDialog.getLatestDialog();
        assertTrue(questions.isShowing());
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) questions
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app().getString(id("common_problems_url", "string")), shadowOf(web).getLastLoadedUrl());
        questions.dismiss();

        // No review state came from the server: a withdrawal is refused as under review.
        click(page, "next");
        assertEquals(app().getString(id("rootState_ing", "string")), ShadowToast.getTextOfLatestToast());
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
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void feedbackRefusesAnEmptyTextThenIsStored() throws Exception {
        Activity page = settings();
        click(page, "setting_request");
        click(page, "mp_request_header_upload");
        assertEquals("建议为空", ShadowToast.getTextOfLatestToast());
        assertTrue(store.feedback.isEmpty());

        type(page, "request_comment", "The grid is slow");
        type(page, "request_phone", "13800000001");
        click(page, "mp_request_header_upload");
        await(() -> store.feedback.size() == 1);
        assertEquals("Android社会版The grid is slow|13800000001", store.feedback.get(0)[1]);
        assertEquals("u1", store.feedback.get(0)[0]);
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
