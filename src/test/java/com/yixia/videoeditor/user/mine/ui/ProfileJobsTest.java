/*
 * Robolectric tests that drive the profile screens against a stub backend loaded from a JSON
 * fixture. The server and its Store are per-test state: setup starts a fresh server and signs in
 * as u1, and teardown stops it and logs out. Each test opens a screen through the UserScreens
 * helpers and polls with await until asynchronous loads land. It then checks both what the views
 * show and what the Store recorded. Private helpers locate recommendation cards, count list items,
 * read relation labels and write a test image.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.router.UserSearchFragmentRuter;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.user.UserScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import backend.Store;

import static com.yixia.videoeditor.user.UserScreens.await;
import static com.yixia.videoeditor.user.UserScreens.click;
import static com.yixia.videoeditor.user.UserScreens.describe;
import static com.yixia.videoeditor.user.UserScreens.findRow;
import static com.yixia.videoeditor.user.UserScreens.clickText;
import static com.yixia.videoeditor.user.UserScreens.id;
import static com.yixia.videoeditor.user.UserScreens.list;
import static com.yixia.videoeditor.user.UserScreens.profile;
import static com.yixia.videoeditor.user.UserScreens.row;
import static com.yixia.videoeditor.user.UserScreens.rows;
import static com.yixia.videoeditor.user.UserScreens.settle;
import static com.yixia.videoeditor.user.UserScreens.signIn;
import static com.yixia.videoeditor.user.UserScreens.start;
import static com.yixia.videoeditor.user.UserScreens.text;
import static com.yixia.videoeditor.user.UserScreens.type;
import static com.yixia.videoeditor.user.UserScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile jobs from MyPageActivity, signed in as u1 (posts m1 and m5; follows u2 and u3; followed by
 * u2 and u4).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Started anew for every test, so follows, blocks and edits made by one test never reach the
     * next.
     */
    private BackendServer server;
    /**
     * The running server's in-memory data: tests change it before a screen loads to shape what is
     * served, and read it afterwards to prove a write reached the backend.
     */
    private Store store;
    private Application app;

    @Before
    public void signInAgainstFreshBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The fixture path is relative, so it resolves against the test run's working directory.
        server = BackendServer.start(new File("stubs/backend/data.json"));
        store = server.store();
        // Must come after the server starts because sign-in goes through it; every later profile
        // call then acts as u1.
        signIn(server, "u1", "Lin", "13800000001");
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
        // Logging out here means the next test's sign-in begins from a signed-out account.
        UserManager.getInstance().logout();
    }

    @Test
    public void ownProfileShowsTheServersCountsPostsAndFavourites() throws Exception {
        // Set before the profile opens so its first load already carries the flag that the invite
        // click further down relies on.
        store.users.get("u1").addProperty("invitation_status", true);
        Activity page = profile("u1");
        // The title is the first sign that the async profile load has arrived; after it the
        // counters can be read directly.
        await(() -> "Lin".equals(text(page, "titleText")));
        // Fixture counts: u1 posts m1 and m5, follows u2 and u3, and is followed by u2 and u4, so
        // each counter is 2.
        assertEquals("2", text(page, "tv_post"));
        assertEquals("2", text(page, "tv_follow"));
        assertEquals("2", text(page, "tv_fans"));
        // The posts grid holds the same two items as the post counter.
        await(() -> items(page) == 2);

        click(page, "img_favorite");
        // Switching tabs swaps the adapter contents, so the item count is awaited rather than read
        // at once.
        await(() -> items(page) == 1);
        click(page, "img_mark");
        await(() -> items(page) == 1);
        click(page, "img_single");
        // Selecting the single-column layout changes no item count, so a fixed wait stands in for
        // a condition.
        settle(Duration.ofMillis(500));
        assertTrue(view(page, "img_single").isSelected());

        // The red-packet entry opens the wallet page.
        click(page, "red_packet");
        // getNextStartedActivity removes the intent from the queue, so each click's intent must be
        // read before the next click adds another.
        Intent wallet = shadowOf(page).getNextStartedActivity();
        assertEquals("com.yixia.web.MpWebViewActivity", wallet.getComponent().getClassName());
        // The invite entry, shown as the server lets u1 invite, opens the invite page.
        click(page, "iv_invite");
        Intent invite = shadowOf(page).getNextStartedActivity();
        assertEquals("com.yixia.web.MpWebViewActivity", invite.getComponent().getClassName());
        // The router puts its arguments in a bundle extra; loadUrl holds the page the web view
        // opens.
        assertTrue(invite.getBundleExtra("RouterBundle").getString("loadUrl").endsWith("/static/invite/index.html"));

        // The avatar opens full size.
        view(page, "img_user_icon_iv").performClick();
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // store.url turns a relative media path from the fixture into the address the server
        // serves it at.
        assertEquals(store.url("media/avatar_u1.png"), preview.getStringExtra("image"));
        Activity full = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(full.isFinishing());
    }

    /** The edit page that u1's own profile opens. */
    private static Activity editPage() throws Exception {
        Activity page = profile("u1");
        await(() -> "Lin".equals(text(page, "titleText")));
        click(page, "tv_edit_userinfo");
        // The edit page is launched for a result, which puts it in a separate queue from plain
        // starts.
        Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
    }

    @Test
    public void editProfileRefusesAnEmptyNicknameThenSavesAvatarNickAndBio() throws Exception {
        Activity edit = editPage();

        // A nick of only spaces draws the empty-nick toast, and the unchanged server nick shows
        // nothing was sent.
        type(edit, "profile_nick", "  ");
        click(edit, "profile_save");
        assertEquals(app.getString(id("mpuser_profile_nick_empty", "string")), ShadowToast.getTextOfLatestToast());
        assertEquals("Lin", Store.str(store.users.get("u1"), "nick"));

        // Avatar from the gallery: the picked image comes back as the gallery's result, then the crop.
        click(edit, "profile_avatar");
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(id("reset_abum", "id")).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A 300 by 200 source is not square, so a square result can only come from the crop.
        File picked = picture(300, 200);
        // receiveResult routes this data to the edit page's onActivityResult under the request
        // code used when the gallery intent was started.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(
                Class.forName(crop.getComponent().getClassName()).asSubclass(Activity.class), crop).setup().get();
        // The cropper finishes during setup with no user input, so its result is ready as soon as
        // it is built.
        assertTrue(cropper.isFinishing());
        Intent cropped = shadowOf(cropper).getResultIntent();
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        // With inJustDecodeBounds set, decoding fills only outWidth and outHeight and returns no
        // bitmap.
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(cropped.getStringExtra("image-path"), size);
        assertEquals(size.outWidth, size.outHeight);
        // The cropper's own code and intent are passed on unchanged, as the system would do.
        shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), cropped);

        type(edit, "profile_nick", "Lin Lin");
        type(edit, "profile_desc", "Hills");
        click(edit, "profile_save");
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Lin Lin", Store.str(store.users.get("u1"), "nick"));
        assertEquals("Hills", Store.str(store.users.get("u1"), "desc"));
        String avatar = Store.str(store.users.get("u1"), "avatar");
        assertTrue(avatar, avatar.startsWith("media/upload"));
        // The options object is reused; only its out fields are read again for the uploaded bytes.
        size.inJustDecodeBounds = true;
        // The Store keys media by the path below "media/", so the prefix is cut from the saved
        // avatar path.
        byte[] uploaded = store.media(avatar.substring("media/".length()));
        android.graphics.BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, size);
        assertEquals(size.outWidth, size.outHeight);

        // After a restart the profile shows the server's new name and bio.
        Activity again = profile("u1");
        await(() -> "Lin Lin".equals(text(again, "titleText")));
        assertEquals("Hills", text(again, "tv_desc"));
    }

    @Test
    public void avatarFromTheCameraIsCroppedSquareAndUploaded() throws Exception {
        // The shadow environment reports external storage as mounted before the edit page opens,
        // so the camera path runs under that state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        Activity edit = editPage();
        click(edit, "profile_avatar");
        ShadowDialog.getLatestDialog().findViewById(id("reset_capture", "id")).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its picture where it was asked to, then answers OK without data.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picture(300, 200).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(
                Class.forName(crop.getComponent().getClassName()).asSubclass(Activity.class), crop).setup().get();
        // No image check sits between crop and save here; the uploaded bytes are checked once they
        // are stored.
        shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        click(edit, "profile_save");
        await(edit::isFinishing);
        String avatar = Store.str(store.users.get("u1"), "avatar");
        assertTrue(avatar, avatar.startsWith("media/upload"));
        byte[] uploaded = store.media(avatar.substring("media/".length()));
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length, size);
        assertEquals(size.outWidth, size.outHeight);
    }

    @Test
    public void anotherUsersProfileFollowsAndTheFollowerShowsInTheirFans() throws Exception {
        // In the fixture u1 does not follow u4, so the action button starts as the follow label.
        Activity page = profile("u4");
        await(() -> "Tao".equals(text(page, "titleText")));
        await(() -> items(page) == 2);
        assertEquals("关注", text(page, "tv_edit_userinfo"));
        click(page, "tv_edit_userinfo");
        // The follow is awaited in the Store first; the label change to the message action follows
        // the server's reply.
        await(() -> Store.has(store.follows, "u1", "u4"));
        await(() -> "发消息".equals(text(page, "tv_edit_userinfo")));

        // Now followed, the button opens the chat with Tao.
        click(page, "tv_edit_userinfo");
        Intent message = shadowOf(page).getNextStartedActivity();
        // The chat intent names its peer by a targetId query parameter on its data Uri.
        assertEquals("u4", message.getData().getQueryParameter("targetId"));
        Intent chat = new Intent(message).setComponent(
                new ComponentName(app, app.getPackageManager().resolveActivity(message, 0).activityInfo.name));
        Activity conversation = start(chat);
        assertEquals("Tao", text(conversation, "tv_chat_name"));

        click(page, "tv_fans");
        // u4's fans list now includes u1, read from the backend after the follow.
        await(() -> rowNicks(page).contains("Lin"));
    }

    @Test
    public void similarUsersToggleFromTheHeaderAndACardOpensItsProfileOrIsDismissed() throws Exception {
        Activity page = profile("u2");
        await(() -> "Zhou".equals(text(page, "titleText")));
        // u1 follows u2 and u3: Tao (u4) is the one user suggested; the row opens on its first load.
        await(() -> card(page, "Tao") != null);
        // The wait lets layout finish before card and row heights are compared; describe supplies
        // the failure message.
        settle(Duration.ofMillis(600));
        assertTrue(describe(card(page, "Tao")), whole(card(page, "Tao")));
        click(page, "img_recommend");
        // The header toggle removes the row, so view returns null rather than a hidden view.
        await(() -> view(page, "recommend_friend_view") == null);
        click(page, "img_recommend");
        await(() -> card(page, "Tao") != null);
        settle(Duration.ofMillis(600));
        assertTrue(describe(card(page, "Tao")), whole(card(page, "Tao")));

        card(page, "Tao").findViewById(id("recommend_friend_user_icon_iv", "id")).performClick();
        // Tapping the card's avatar opens u4's profile, seen as the title changing to Tao.
        await(() -> "Tao".equals(text(page, "titleText")));

        Activity again = profile("u2");
        await(() -> card(again, "Tao") != null);
        card(again, "Tao").findViewById(id("recommend_friend_close", "id")).performClick();
        // Closing the card records a dislike, and with u4 the only suggestion, no row remains.
        await(() -> Store.has(store.dislikedUsers, "u1", "u4"));
        assertNull(view(again, "recommend_friend_view"));
    }

    /** The card has a height, and the row holds all of it. */
    private static boolean whole(View card) {
        View cards = (View) card.getParent();
        return card.getHeight() > 0 && card.getBottom() <= cards.getHeight() && cards.getBottom() <= ((View) cards.getParent()).getHeight();
    }

    /** The card of the similar-users row that shows the nick, or null. */
    private static View card(Activity activity, String nick) {
        View row = view(activity, "recommend_friend_view");
        for (View name : row == null ? Collections.<View>emptyList() : UserScreens.all(row, "recommend_friend_name")) {
            if (nick.equals(((TextView) name).getText().toString())) {
                View card = name;
                while (!(card.getParent() instanceof RecyclerView)) {
                    card = (View) card.getParent();
                }
                return card;
            }
        }
        return null;
    }

    @Test
    public void profileMenuSharesToQqCopiesTheLinkAndBlockIsRecordedAndHidesThePosts() throws Exception {
        Activity page = profile("u3");
        await(() -> "Mei".equals(text(page, "titleText")));
        // QQ gets a card of Mei: her avatar, an invitation and her page's link.
        click(page, "titleRight");
        // The share dialog's QQ entry hands an intent to the QQ package.
        ShadowDialog.getLatestDialog().findViewById(id("qq", "id")).performClick();
        Intent toQq = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        assertEquals("@Mei在INS等你，一起发现有趣的灵魂", toQq.getStringExtra("title"));
        assertEquals("记录生活分享快乐", toQq.getStringExtra("summary"));
        // The shared image is u3's stored avatar expanded to the server's full address.
        assertEquals(store.url(Store.str(store.users.get("u3"), "avatar")), toQq.getStringExtra("imageUrl"));
        assertTrue(toQq.getStringExtra("targetUrl").endsWith("u3.htm"));

        click(page, "titleRight");
        ShadowDialog.getLatestDialog().findViewById(id("copy_url", "id")).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with u3's page, the same target as the QQ card.
        assertTrue(clipboard.getText().toString().endsWith("u3.htm"));

        click(page, "titleRight");
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(id("tv_add_black", "id")).performClick();
        // Blocking asks for confirmation, and the confirm button is found by its string resource's
        // text.
        clickText(ShadowDialog.getLatestDialog(), app.getString(id("block_user_confirm", "string")));
        await(() -> Store.has(store.blocks, "u1", "u3"));

        Activity again = profile("u3");
        // A blocked user's profile shows the blacklist notice in the empty-state text instead of
        // posts.
        await(() -> "该用户已经在你的黑名单。".equals(text(again, "nodata_text2")));
    }

    @Test
    public void fansListShowsEachRelationAndFollowsBack() throws Exception {
        Activity page = profile("u1");
        await(() -> "Lin".equals(text(page, "titleText")));
        click(page, "fans_layout");
        // The second supplier builds the failure message, listing items and rows if the wait times
        // out.
        await(() -> rowNicks(page).size() == 2, () -> items(page) + " items, rows " + rowNicks(page) + " " + describe(list(page, "recycleview")));
        // u2 and u1 follow each other (3): followed; u4 follows u1 only (2): a follow button.
        assertEquals("已关注", relationOf(page, "Zhou"));
        assertEquals("关注", relationOf(page, "Tao"));
        // Tapping the relation button on u4's row is the follow-back.
        row(page, "recycleview", "tv_nickname", "Tao").findViewById(id("tv_relation", "id")).performClick();
        await(() -> Store.has(store.follows, "u1", "u4"));
    }

    @Test
    public void followingsListUsersAndTopicsAndATopicIsFollowed() throws Exception {
        Activity page = profile("u1");
        await(() -> "Lin".equals(text(page, "titleText")));
        click(page, "follow_layout");
        // The followings list is in the order u2, u3, matching the fixture's follows.
        await(() -> rows(page, "recycleview", "tv_nickname").toString().equals("[Zhou, Mei]"),
                () -> "rows " + rows(page, "recycleview", "tv_nickname"));

        // The topics tab is found by its label text.
        UserScreens.withText(page.getWindow().getDecorView(), "话题").performClick();
        // No followed topic yet: the topics are offered with a follow button.
        await(() -> findRow(page, "mpuser_follow_list", "tv_nickname", "#travel#") != null);
        View travel = row(page, "mpuser_follow_list", "tv_nickname", "#travel#");
        assertEquals("关注", ((TextView) travel.findViewById(id("tv_relation", "id"))).getText().toString());
        travel.findViewById(id("tv_relation", "id")).performClick();
        // The followers array is absent until the first follow, hence the has check before reading
        // it.
        await(() -> store.topics.get(0).has("followers")
                && store.topics.get(0).getAsJsonArray("followers").toString().equals("[\"u1\"]"));

        // The topic's row opens its page.
        View row = row(page, "mpuser_follow_list", "tv_nickname", "#travel#");
        assertTrue(row.isShown() && row.getHeight() > 0);
        row.performClick();
        settle(Duration.ofMillis(300));
        // The topic page is pushed as a fragment, so the newest fragment's arguments carry the
        // opened topic's stid.
        List<android.support.v4.app.Fragment> stack = ((android.support.v4.app.FragmentActivity) page).getSupportFragmentManager().getFragments();
        assertEquals("t1", stack.get(stack.size() - 1).getArguments().getString("stid"));
    }

    @Test
    public void followedTopicsPastAPageComeBeforeTheHotTopics() throws Exception {
        List<String> expected = new java.util.ArrayList<>();
        // Adds 25 topics, f10 through f34, all followed by u1: a page of 20 plus a second page of
        // 5.
        for (int i = 10; i < 35; i++) {
            com.google.gson.JsonObject topic = new com.google.gson.JsonObject();
            topic.addProperty("stid", "f" + i);
            topic.addProperty("name", "f" + i);
            com.google.gson.JsonArray followers = new com.google.gson.JsonArray();
            followers.add("u1");
            topic.add("followers", followers);
            store.topics.add(topic);
            expected.add("#f" + i + "#");
        }
        // After the followed topics the list shows a header row and then the three hot topics from
        // the fixture.
        Collections.addAll(expected, "热门话题标签", "#travel#", "#food#", "#pets#");
        Activity page = profile("u1");
        await(() -> "Lin".equals(text(page, "titleText")));
        click(page, "follow_layout");
        UserScreens.withText(page.getWindow().getDecorView(), "话题").performClick();
        // Scrolling to the end loads the second page of 5, which may come after the scroll ends.
        await(() -> UserScreens.findRow(page, "mpuser_follow_list", "tv_nickname", "#f34#") != null);
        RecyclerView list = list(page, "mpuser_follow_list");
        List<String> shown = new java.util.ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // Each position is scrolled into view so its holder is bound before being read; a null
            // holder adds nothing.
            list.scrollToPosition(p);
            settle(Duration.ofMillis(40));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            // Topic rows carry a nickname view and the header row carries a title view, so both
            // ids are tried.
            for (String field : new String[]{"tv_nickname", "tv_follow_my_title"}) {
                View v = holder == null ? null : holder.itemView.findViewById(id(field, "id"));
                if (v instanceof TextView) {
                    shown.add(((TextView) v).getText().toString());
                }
            }
        }
        assertEquals(expected, shown);
    }

    @Test
    public void userPickerListsFollowingsSearchesByNicknameAndReturnsTheChosenUser() throws Exception {
        // The router builds the picker's intent without naming its activity class.
        Intent open = new YxRouter().createRouterService(app, UserSearchFragmentRuter.class).startActivity().getIntent();
        Activity picker = start(open);
        await(() -> rows(picker, "recycleview", "user_search_name").toString().equals("[Zhou, Mei]"),
                () -> "rows " + rows(picker, "recycleview", "user_search_name"));

        // Typing "ta" narrows the list to the single match u4.
        type(picker, "mpuser_usersearch_title_edittext", "ta");
        await(() -> rows(picker, "recycleview", "user_search_name").toString().equals("[Tao]"),
                () -> "rows " + rows(picker, "recycleview", "user_search_name"));
        View tao = row(picker, "recycleview", "user_search_name", "Tao").findViewById(id("user_search_item", "id"));
        assertTrue(tao.isShown() && tao.getHeight() > 0);
        tao.performClick();
        assertTrue(picker.isFinishing());
        Object chosen = shadowOf(picker).getResultIntent().getParcelableExtra("USER_RESULT");
        // The result's class is not imported, so its id is read through getSuid by reflection.
        assertEquals("u4", chosen.getClass().getMethod("getSuid").invoke(chosen));
    }

    /** Items of the shown list (the grid or the row list). */
    private static int items(Activity activity) {
        RecyclerView list = list(activity, "recycleview");
        // -1 when no list is shown, distinct from 0 for an empty list.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    private static List<String> rowNicks(Activity activity) {
        return rows(activity, "recycleview", "tv_nickname");
    }

    /**
     * Reads the relation button label on the row with this nick.
     */
    private static String relationOf(Activity activity, String nick) throws InterruptedException {
        return ((TextView) row(activity, "recycleview", "tv_nickname", nick)
                .findViewById(id("tv_relation", "id"))).getText().toString();
    }

    private File picture(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Every call writes the same cache file, so a second call overwrites the first picture.
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
