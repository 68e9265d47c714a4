/*
 * Robolectric tests that drive the comment screens against a stub backend, started per test from a
 * JSON data file, whose store the tests read to see what was actually saved. Each test logs in as
 * u1, points the API client at the stub, opens a comment page by its route, and then taps views,
 * types text and checks both the visible rows and the stored comments. The shared fields hold the
 * server, its store and the application for one test at a time. Failed sends are produced by
 * pointing the API domain at an address with no server, then pointing it back before resending.
 * Screen changes are awaited by polling helpers that advance the main looper.
 */
package com.yixia.videoeditor.comment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiConfig;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.comment.smallvideo.SmallVideoCommentFragment;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.bean.feed.comment.POCommentDetailBean;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bean.user.POUser;
import com.yixia.router.FeedCommentRouterApi;
import com.yixia.router.router.YxRouter;
import com.yixia.videoeditor.user.UserScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment jobs, signed in as u1 on u1's post m1 (start data: c6 by u4, then c1 by u2 with
 * replies c3, c4, c5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CommentScreenTest {

    /**
     * Started fresh in each setup and stopped after each test, so no test sees another's comments.
     */
    private BackendServer server;
    private Store store;
    private Application app;

    @Before
    public void logInAgainstFreshBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reloading the same data file each time restores the start data the tests assume, such as
        // c6 being the first row.
        server = BackendServer.start(new File("stubs/backend/data.json"));
        store = server.store();
        // Routes every request through the test domain, so the comment screens and the feed API
        // call reach the stub server instead of a live one.
        ApiConfig.setHttpTest(true);
        ApiConfig.setHttpTestDomain(server.baseUrl());
        POUser user = new POUser();
        user.setSuid("u1");
        user.setNick("Lin");
        user.setToken("token-u1");
        user.setPhone("13800000001"); // the small-video sheet takes comments from users with a phone only
        UserManager.getInstance().saveUser(user);
    }

    @After
    public void stopBackend() throws Exception {
        // The list manager is a singleton that outlives the test, so it is released here to keep
        // one test's list out of the next.
        com.yixia.videoeditor.comment.manager.CommentListManager.getInstance().release();
        server.stop();
    }

    private Activity openComments() throws Exception {
        // The post's detail as its card's comment button fills it.
        POCommentDetailBean detail = new POCommentDetailBean();
        detail.setScid("m1");
        detail.setSuid("u1");
        detail.setNick("Lin");
        detail.setContent("Morning light");
        detail.setV(1); // a verified author, as the card fills it from the author's v
        // Opens the page the way the app does, through the router service, so the test also covers
        // the route and the extras it puts on the intent.
        new YxRouter().createRouterService(app, FeedCommentRouterApi.class)
                .goToFeedComment(detail, false, new FeedCommentStatisticsBean());
        // Lets the router's start request be recorded before the started intent is read.
        settle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the route opened nothing", started);
        // The activity is built from the intent the route produced; setup runs it through create,
        // start and resume so it lays out its rows.
        Activity page = Robolectric.buildActivity(FeedCommentActivity.class, started).setup().get();
        // c6 is the first comment in the start data, so seeing it means the first page of the list
        // has loaded.
        await(() -> rows(page).contains("c6"));
        return page;
    }

    @Test
    public void theListShowsCommentsWithTheirRepliesAndTappingOneOpensItsThread() throws Exception {
        Activity page = openComments();
        // The verified marks (the post's author, Zhou's comment) sit small in a corner of their avatars.
        List<View> marks = UserScreens.all(page.getWindow().getDecorView(), "v");
        // Two marks are expected: the post author's and the one on c4's author, both verified in
        // the data.
        assertEquals(2, marks.size());
        for (View mark : marks) {
            View avatar = (View) mark.getParent();
            // Keeps each mark at most a third of its avatar's area; a 16×16 mark (256) times 3 is
            // 768, which fits inside a 48×48 avatar (2304).
            assertTrue(mark.getWidth() * mark.getHeight() * 3 <= avatar.getWidth() * avatar.getHeight());
        }
        List<String> rows = rows(page);
        // Index checks work because rows lists the ids in their on-screen order, from the top row
        // down.
        assertTrue(rows.toString(), rows.indexOf("c6") < rows.indexOf("c1"));
        assertTrue(rows.toString(), rows.indexOf("c1") < rows.indexOf("c3"));

        RecyclerView thread = openThread(page);
        assertTrue(texts(thread).toString(), texts(thread).size() >= 3);

        // A reply written in the thread is stored under c1 and shows in the thread.
        View panel = page.findViewById(id("mFeedReplyCommentViewGroup"));
        tap(panel.findViewById(id("tv_comment_input")));
        Dialog input = ShadowDialog.getLatestDialog();
        // The store appends new comments, so the count taken before sending is also the index the
        // new one will have.
        int before = store.comments.size();
        ((EditText) input.findViewById(id("edit_comment"))).setText("me too");
        tap(input.findViewById(id("tv_send")));
        await(() -> store.comments.size() == before + 1);
        JsonObject reply = store.comments.get(before);
        assertEquals("c1", Store.str(reply, "parent_id"));
        // Only the start of the text is checked, since the stored content may carry more after the
        // typed words.
        assertTrue(Store.str(reply, "content"), Store.str(reply, "content").startsWith("me too"));
        await(() -> texts(thread).toString().contains("me too"));
    }

    @Test
    public void aReplyToAReplyGoesUnderTheMainCommentToItsAuthorQuotingIt() throws Exception {
        Activity page = openComments();
        RecyclerView thread = openThread(page);

        // Mei's reply "Agreed" (c4), tapped and answered.
        withContent(thread, "Agreed").performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        int before = store.comments.size();
        ((EditText) input.findViewById(id("edit_comment"))).setText("same here");
        tap(input.findViewById(id("tv_send")));
        await(() -> store.comments.size() == before + 1);
        JsonObject reply = store.comments.get(before);
        assertEquals("c1", Store.str(reply, "parent_id"));
        // The reply goes to c4's author (u3), but parent_id stays c1, so the thread stays one
        // level deep.
        assertEquals("u3", Store.str(reply, "to_suid"));
        // Expected shape: the typed text, then //@, the quoted author's nickname, a colon and the
        // quoted reply.
        assertEquals("same here//@Mei:Agreed", Store.str(reply, "content"));
    }

    @Test
    public void aFailedReplyToAReplyIsResentFromItsMenuStillQuotingIt() throws Exception {
        Activity page = openComments();
        RecyclerView thread = openThread(page);

        // Mei's reply "Agreed" (c4) answered while the server can't be reached: marked failed.
        ApiConfig.setHttpTestDomain("http://127.0.0.1:1/");
        withContent(thread, "Agreed").performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(id("edit_comment"))).setText("same here");
        tap(input.findViewById(id("tv_send")));
        await(() -> texts(thread).contains("same here")
                && sendError(withContent(thread, "same here")).getVisibility() == View.VISIBLE);
        // Taken only after the failure, so the count reflects the store before the resend.
        int before = store.comments.size();

        // Restored before the resend so that only the retry reaches the stub.
        ApiConfig.setHttpTestDomain(server.baseUrl());
        tap(sendError(withContent(thread, "same here")));
        // Tapping the error icon opens a menu dialog, and its resend item sends the same comment
        // again.
        tap(ShadowDialog.getLatestDialog().findViewById(id("tv_resend_comment")));
        await(() -> store.comments.size() == before + 1);
        // The resend must keep the quote, proving the quoted reply is kept with the failed
        // comment.
        assertEquals("same here//@Mei:Agreed", Store.str(store.comments.get(before), "content"));
    }

    @Test
    public void aWrittenCommentIsStoredAndTopsTheListAnEmptyOneIsRefused() throws Exception {
        Activity page = openComments();
        page.findViewById(id("tv_comment_input")).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        int before = store.comments.size();

        ((EditText) input.findViewById(id("edit_comment"))).setText("   ");
        // Whitespace-only text must be refused locally with a toast and nothing stored.
        tap(input.findViewById(id("tv_send")));
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());

        ((EditText) input.findViewById(id("edit_comment"))).setText("[爱你] @Zhou nice light");
        tap(input.findViewById(id("tv_send")));
        await(() -> store.comments.size() == before + 1);
        JsonObject stored = store.comments.get(before);
        // smid holds the post id and suid the writer, so the comment is filed under m1 by u1.
        assertEquals("m1", Store.str(stored, "smid"));
        assertEquals("u1", Store.str(stored, "suid"));
        // Under the post's own text (the title row), the new comment comes first.
        await(() -> rows(page).get(1).equals(Store.str(stored, "scmt_id")));
        assertTrue(texts(list(page)).toString(), texts(list(page)).get(0).contains("nice light"));
    }

    @Test
    public void aRefusedCommentShowsTheServersReasonAndAFailedOneIsResentFromItsMenu() throws Exception {
        Activity page = openComments();
        page.findViewById(id("tv_comment_input")).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        StringBuilder tooLong = new StringBuilder();
        // 141 characters, one over the 140-character limit, which the server rejects with a reason
        // that the screen shows as a toast.
        for (int i = 0; i < 141; i++) {
            tooLong.append('a');
        }
        ((EditText) input.findViewById(id("edit_comment"))).setText(tooLong);
        tap(input.findViewById(id("tv_send")));
        await(() -> "评论不能超过140字".equals(ShadowToast.getTextOfLatestToast()));

        // Sent while the server can't be reached: it stays in the list, marked failed.
        ApiConfig.setHttpTestDomain("http://127.0.0.1:1/");
        page.findViewById(id("tv_comment_input")).performClick();
        ((EditText) input.findViewById(id("edit_comment"))).setText("second try");
        tap(input.findViewById(id("tv_send")));
        // texts skips rows without a content view, so index 0 is the new comment while its view is
        // child 1, under the title row.
        await(() -> texts(list(page)).get(0).contains("second try")
                && sendError(list(page).getChildAt(1)).getVisibility() == View.VISIBLE);
        // Taken after the failed send, which stored nothing, so the resend's record lands at this
        // index.
        int before = store.comments.size();

        ApiConfig.setHttpTestDomain(server.baseUrl());
        tap(sendError(list(page).getChildAt(1)));
        tap(ShadowDialog.getLatestDialog().findViewById(id("tv_resend_comment")));
        await(() -> store.comments.size() == before + 1);
        assertEquals("second try", Store.str(store.comments.get(before), "content"));
        // After a successful resend the failed mark on the row must go away.
        await(() -> sendError(list(page).getChildAt(1)).getVisibility() != View.VISIBLE);
    }

    /** Clicks a view a user can see whole and tap. */
    private static void tap(View v) throws InterruptedException {
        // Runs pending layout first, so the size and visibility checks below see the current
        // screen.
        settle();
        Rect seen = new Rect();
        // The visible rect must equal the view's full size, so a view clipped off screen or not
        // yet laid out (width 0) fails instead of being clicked.
        assertTrue(v + " is not shown", v.isShown() && v.getGlobalVisibleRect(seen)
                && seen.width() == v.getWidth() && seen.height() == v.getHeight() && v.getWidth() > 0);
        v.performClick();
    }

    private View sendError(View row) {
        // Looked up inside the given row, so the error mark belongs to that comment only.
        return row.findViewById(id("iv_send_error"));
    }

    @Test
    public void aLikeIsCountedAndOwnCommentIsDeletedAfterConfirming() throws Exception {
        Activity page = openComments();
        // Adapter position equals the child index here, because the tall screen fits the whole
        // list without scrolling.
        int c6 = rows(page).indexOf("c6");
        View row = list(page).findViewHolderForAdapterPosition(c6).itemView;
        tap(row.findViewById(id("img_mark")));
        // likedBy returns the JSON text of the array, so u1 shows up quoted.
        await(() -> likedBy("c6").contains("\"u1\""));
        // The holder is fetched again, since the like may have rebound the row.
        assertEquals("3次赞", ((TextView) list(page).findViewHolderForAdapterPosition(c6).itemView
                .findViewById(id("tv_mark"))).getText().toString());

        // u1 owns post m1, so it may delete c6: long press, confirm.
        list(page).findViewHolderForAdapterPosition(c6).itemView.performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ArrayList<View> ok = new ArrayList<>();
        confirm.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(ok.size() - 1).performClick(); // the button, after the message that starts with the same word
        // The row must leave the list and the store must no longer hold c6, checked below.
        await(() -> !rows(page).contains("c6"));
        for (JsonObject c : store.comments) {
            assertTrue(!"c6".equals(Store.str(c, "scmt_id")));
        }
    }

    @Test
    public void aCommentWrittenInTheSmallVideoSheetIsStoredAndTopsItsList() throws Exception {
        // The feed is loaded from the stub through the app's own API, so the sheet gets the same
        // bean a card would pass.
        FeedBean feed = loaded(ApiFactory.createClient().create(FeedApi.class).getFeed("m1"));
        // A bare FragmentActivity serves as the host, since the sheet only needs a fragment
        // manager to show itself.
        FragmentActivity player = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // As a small-video card's comment button opens it.
        SmallVideoCommentFragment sheet = new SmallVideoCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("FeedBean", feed);
        sheet.setArguments(args);
        // Shown as a dialog fragment, so its views are found through getDialog, not the activity.
        sheet.show(player.getSupportFragmentManager(), "dialog");
        settle();
        View content = sheet.getDialog().findViewById(id("mReplyRecyclerView"));
        RecyclerView list = (RecyclerView) content;
        // The known start comment showing means the sheet's list has loaded.
        await(() -> texts(list).toString().contains("Great shot"));

        // The input row opens the same input dialog the full page uses.
        sheet.getDialog().findViewById(id("ll_input")).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        int before = store.comments.size();
        ((EditText) input.findViewById(id("edit_comment"))).setText("so calm @Zhou");
        tap(input.findViewById(id("tv_send")));
        await(() -> store.comments.size() == before + 1);
        // The text is stored exactly as typed, including the @ mention.
        assertEquals("so calm @Zhou", Store.str(store.comments.get(before), "content"));
        await(() -> texts(list).get(0).contains("so calm"));
    }

    /**
     * Turns an async API call into a value: the result is captured in onComplete and polled for; a
     * failure never fills the list, so await times out.
     */
    private static <T> T loaded(ApiCall2<T> call) throws Exception {
        final List<T> out = new ArrayList<>();
        call.enqueue(new ApiCallback<T>() {
            @Override public void onStart() { }
            @Override public void onComplete(T t) { out.add(t); }
            @Override public void onFailed(Throwable throwable) { }
            @Override public void onCancel() { }
            @Override public void onEnd() { }
        });
        await(() -> !out.isEmpty());
        // Only the first result is returned, since the call completes once.
        return out.get(0);
    }

    private String likedBy(String scmtId) {
        for (JsonObject c : store.comments) {
            if (scmtId.equals(Store.str(c, "scmt_id"))) {
                // String.valueOf prints the element's JSON text, or "null" if the comment has no
                // liked_by field.
                return String.valueOf(c.get("liked_by"));
            }
        }
        // An empty string means the comment is not in the store, so a contains check on it fails.
        return "";
    }

    /** Opens c1's reply thread and waits for Mei's reply "Agreed" in it. */
    private RecyclerView openThread(Activity page) throws Exception {
        // Tapping c1's row opens its thread in the same activity, which is why the thread list is
        // then found on the page.
        list(page).findViewHolderForAdapterPosition(rows(page).indexOf("c1")).itemView.performClick();
        RecyclerView thread = page.findViewById(id("mReplyRecyclerView"));
        // Waiting for c4's text ensures the replies have loaded, not just the header.
        await(() -> texts(thread).contains("Agreed"));
        return thread;
    }

    private RecyclerView list(Activity page) {
        // Serves both lookups and assertions, so an id change here affects every test.
        return page.findViewById(id("mRecyclerview"));
    }

    /** The comment ids of the list's rows, in order ("" for rows without one). */
    private List<String> rows(Activity page) {
        RecyclerView list = list(page);
        List<String> ids = new ArrayList<>();
        // Only attached child views are read, so rows off screen are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Only BaseHolder exposes the item data; other holders, such as the title row, give
            // null and so an empty id.
            Object data = holder instanceof com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder
                    ? ((com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder<?>) holder).getItemData()
                    : null;
            // Top-level comments and thread replies use different item types, but both carry a
            // scmtid.
            ids.add(data instanceof com.yixia.comment.common.itemdata.FeedCommentItemData
                    ? ((com.yixia.comment.common.itemdata.FeedCommentItemData) data).getScmtid()
                    : data instanceof com.yixia.comment.common.itemdata.FeedChildCommentItemData
                    ? ((com.yixia.comment.common.itemdata.FeedChildCommentItemData) data).getScmtid() : "");
        }
        return ids;
    }

    /** The row showing that comment text. */
    private View withContent(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a content view, such as the title row, are skipped.
            TextView content = list.getChildAt(i).findViewById(id("tv_content"));
            if (content != null && text.equals(content.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Failing here names the missing text, which is clearer than a null row later.
        throw new AssertionError("no row shows " + text);
    }

    /** The shown comment text of each row. */
    private List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a content view are skipped, so indexes here can be one lower than child
            // indexes.
            TextView content = list.getChildAt(i).findViewById(id("tv_content"));
            if (content != null) {
                out.add(content.getText().toString());
            }
        }
        return out;
    }

    private int id(String name) {
        // Ids are resolved by name at run time; a missing name yields 0, so the lookup finds no
        // view.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // At most 150 rounds; each advances the looper 20 ms and sleeps 10 ms, so about 1.5 s of
        // real time before giving up.
        for (int i = 0; i < 150; i++) {
            if (condition.call()) {
                return;
            }
            settle();
        }
        // One last check after the rounds, so a condition met on the final settle still passes.
        assertTrue("timed out", condition.call());
    }

    private static void settle() throws InterruptedException {
        // Runs every main-thread task due in the next 20 ms of looper time, such as posted UI
        // updates and callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The real sleep gives the network threads time to reach the stub and answer, which the
        // looper clock cannot hurry.
        Thread.sleep(10);
    }
}
