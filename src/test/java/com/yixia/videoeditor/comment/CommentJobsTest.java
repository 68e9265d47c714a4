package com.yixia.videoeditor.comment;

import android.os.Looper;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiConfig;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.comment.FeedComment;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.comment.common.api.CommentApi;
import com.yixia.comment.common.feedcache.FeedCommentCache;
import com.yixia.comment.common.itemdata.FeedChildCommentCountDescItemData;
import com.yixia.comment.common.itemdata.FeedChildCommentItemData;
import com.yixia.comment.common.itemdata.FeedCommentItemData;
import com.yixia.comment.common.itemdata.reply.FeedReplyCommentItemData;
import com.yixia.videoeditor.comment.manager.CommentListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment jobs through the lists the comment screens draw (CommentListManager for a post's
 * comments, FeedCommentCache for one comment's replies) and the app's CommentApi, against the
 * backend replacement, logged in as u1 (the author of post m1). The start data has, on m1, c1 by
 * u2 with three replies (c3, c4 liked by u1, c5) and the newer c6 by u4.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentJobsTest {

    private BackendServer server;

    @Before
    public void logInAgainstFreshBackend() throws Exception {
        server = BackendServer.start(new File("stubs/backend/data.json"));
        ApiConfig.setHttpTest(true);
        ApiConfig.setHttpTestDomain(server.baseUrl());
        POUser user = new POUser();
        user.setSuid("u1");
        user.setNick("Lin");
        user.setToken("token-u1");
        UserManager.getInstance().saveUser(user);
        UserManager.getInstance().setCurrentUser(user);
    }

    @After
    public void stopBackend() throws Exception {
        CommentListManager.getInstance().release();
        server.stop();
    }

    @Test
    public void commentsListNewestFirstWithTwoRepliesShownAndTheReplyPageHasAll() throws Exception {
        List<BaseItemData> items = commentsOf("m1");
        // c6, then c1 with its reply count, its first two replies and the "more replies" row.
        assertEquals("[FeedCommentItemData c6, FeedCommentItemData c1, FeedChildCommentCountDescItemData c1,"
                + " FeedChildCommentItemData c3, FeedChildCommentItemData c4, FeedGoCommentDetailDescItemData c1]",
                describe(items));
        assertEquals(2, ((FeedCommentItemData) items.get(0)).likedCnt);
        assertEquals("共3条回复", ((FeedChildCommentCountDescItemData) items.get(2)).getDesc());
        FeedChildCommentItemData liked = (FeedChildCommentItemData) items.get(4);
        assertTrue(liked.isLiked());
        assertEquals("Mei Agreed", liked.getContent());
        assertEquals("Zhou", liked.toUserNick);

        FeedComment c1 = CommentListManager.getInstance().findById("c1");
        List<BaseItemData> thread = load(FeedCommentCache.open(c1, "m1", "u1")::loadPage);
        List<String> replies = new ArrayList<>();
        for (BaseItemData item : thread) {
            if (item instanceof FeedReplyCommentItemData) {
                FeedReplyCommentItemData reply = (FeedReplyCommentItemData) item;
                replies.add(reply.getScmtid() + "->" + reply.getToUserNick());
            }
        }
        assertEquals("[c3->Zhou, c4->Zhou, c5->Lin]", replies.toString());
    }

    @Test
    public void writtenCommentTopsTheListThenItsReplyLikeAndDeleteAreStored() throws Exception {
        CommentApi api = CommentListManager.getInstance().getCommentApi();

        Throwable empty = fail(api.createComment("m1", "u1", ""));
        assertEquals(340010, ((ApiException) empty).getStatus());

        String id = call(api.createComment("m1", "u1", "[爱你] @Zhou nice light")).getScmt_id();
        FeedCommentItemData top = (FeedCommentItemData) commentsOf("m1").get(0);
        assertEquals(id, top.getScmtid());
        assertEquals("Lin [爱你] @Zhou nice light", top.getContent());
        assertTrue(top.canDelete);

        call(api.replyComment("m1", id, id, "u1", "thanks"));
        call(api.likeComment(id));
        List<BaseItemData> items = commentsOf("m1");
        assertEquals(1, ((FeedCommentItemData) items.get(0)).likedCnt);
        assertTrue(((FeedCommentItemData) items.get(0)).liked);
        assertEquals("共1条回复", ((FeedChildCommentCountDescItemData) items.get(1)).getDesc());
        assertEquals("Lin thanks", ((FeedChildCommentItemData) items.get(2)).getContent());

        call(api.dislikeComment(id));
        assertEquals(0, ((FeedCommentItemData) commentsOf("m1").get(0)).likedCnt);

        call(api.deleteComment(id, "m1"));
        for (BaseItemData item : commentsOf("m1")) {
            assertFalse(item instanceof FeedCommentItemData && id.equals(((FeedCommentItemData) item).getScmtid()));
        }
        // Someone else's comment on someone else's post is refused: u3 deleting u1's c2 on u2's m2.
        POUser other = new POUser();
        other.setSuid("u3");
        other.setToken("token-u3");
        UserManager.getInstance().saveUser(other);
        UserManager.getInstance().setCurrentUser(other);
        assertTrue(fail(api.deleteComment("c2", "m2")) instanceof ApiException);
    }

    private interface Loader {
        void load(SimpleApiCall<List<BaseItemData>> callback);
    }

    private static List<BaseItemData> commentsOf(String smid) throws Exception {
        return load(CommentListManager.forTarget(smid)::loadPage);
    }

    private static List<BaseItemData> load(Loader loader) throws Exception {
        final List<List<BaseItemData>> out = new ArrayList<>();
        final Throwable[] error = new Throwable[1];
        loader.load(new SimpleApiCall<List<BaseItemData>>() {
            @Override
            public void onComplete(List<BaseItemData> items) {
                out.add(items);
            }

            @Override
            public void onFailed(Throwable e) {
                error[0] = e;
            }
        });
        for (int i = 0; i < 200 && out.isEmpty() && error[0] == null; i++) {
            settle();
        }
        if (error[0] != null) {
            throw new AssertionError("load failed", error[0]);
        }
        assertEquals("no answer", 1, out.size());
        return out.get(0);
    }

    private static String describe(List<BaseItemData> items) {
        List<String> names = new ArrayList<>();
        for (BaseItemData item : items) {
            String id = item instanceof FeedCommentItemData ? ((FeedCommentItemData) item).getScmtid()
                    : item instanceof FeedChildCommentItemData ? ((FeedChildCommentItemData) item).getScmtid()
                    : item instanceof FeedChildCommentCountDescItemData ? ((FeedChildCommentCountDescItemData) item).getScmtid()
                    : item instanceof com.yixia.comment.common.itemdata.FeedGoCommentDetailDescItemData
                    ? ((com.yixia.comment.common.itemdata.FeedGoCommentDetailDescItemData) item).getScmtid() : "";
            names.add(item.getClass().getSimpleName() + " " + id);
        }
        return names.toString();
    }

    private static <T> T call(ApiCall2<T> call) throws Exception {
        Object[] r = run(call);
        if (r[1] != null) {
            throw new AssertionError("request failed", (Throwable) r[1]);
        }
        @SuppressWarnings("unchecked") T value = (T) r[0];
        return value;
    }

    private static Throwable fail(ApiCall2<?> call) throws Exception {
        Throwable error = (Throwable) run(call)[1];
        assertNotNull("the request succeeded", error);
        return error;
    }

    /** {value, error, done} */
    private static <T> Object[] run(ApiCall2<T> call) throws Exception {
        final Object[] r = new Object[3];
        call.enqueue(new ApiCallback<T>() {
            @Override public void onStart() { }
            @Override public void onComplete(T t) { r[0] = t; }
            @Override public void onFailed(Throwable throwable) { r[1] = throwable; }
            @Override public void onCancel() { }
            @Override public void onEnd() { r[2] = true; }
        });
        for (int i = 0; i < 200 && r[2] == null; i++) {
            settle();
        }
        assertNotNull("no answer", r[2]);
        return r;
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(10);
    }
}
