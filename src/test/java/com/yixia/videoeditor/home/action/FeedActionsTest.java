package com.yixia.videoeditor.home.action;

import android.os.Looper;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiConfig;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.home.HomeFeedBean;
import com.yixia.bean.feed.home.PostsLikedBean;
import com.yixia.bean.user.POUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home feed's server jobs through the app's own FeedApi (the calls HomeFeedFragment,
 * FeedLikeClickListener, FeedCollectListener, FeedActionClickListener and LikedPlayFragment make),
 * against the backend replacement, logged in as u1 (who follows u2 and u3): the rules the screens
 * rest on (paging, counts, refusals); HomeFeedJobsTest does the jobs from the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedActionsTest {

    private BackendServer server;
    private Store store;
    private FeedApi api;

    @Before
    public void logInAgainstFreshBackend() throws Exception {
        server = BackendServer.start(new File("stubs/backend/data.json"));
        store = server.store();
        ApiConfig.setHttpTest(true);
        ApiConfig.setHttpTestDomain(server.baseUrl());
        POUser user = new POUser();
        user.setSuid("u1");
        user.setToken("token-u1");
        UserManager.getInstance().saveUser(user);
        api = ApiFactory.createClient().create(FeedApi.class);
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
    }

    @Test
    public void homeFeedPagesThroughFollowedAndOwnPostsNewestFirst() throws Exception {
        List<String> seen = new ArrayList<>();
        for (int page = 1; page <= 3; page++) {
            for (FeedBean feed : call(api.getHomeFeedPage(5, page)).getList()) {
                seen.add(feed.getSmid());
            }
        }
        // u4's posts (m4, m8) are not in u1's feed; page 2 is short (load more ends), page 3 empty.
        assertEquals("[m10, m9, m7, m6, m5, m3, m2, m1]", seen.toString());
    }

    @Test
    public void likeAndUnlikeAreStoredAndCounted() throws Exception {
        call(api.likeMedia("m9"));
        FeedBean liked = call(api.getFeed("m9"));
        assertEquals(1, liked.getLiked());
        assertEquals(1, liked.getLikes_count());
        assertTrue(Store.has(store.likes, "u1", "m9"));

        call(api.dislikeMedia("m9"));
        FeedBean unliked = call(api.getFeed("m9"));
        assertEquals(0, unliked.getLiked());
        assertEquals(0, unliked.getLikes_count());

        // a like by someone u1 follows (u3) comes as "friends liked", apart from the count
        store.likes.add(new String[]{"u3", "m9"});
        store.likes.add(new String[]{"u4", "m9"});
        FeedBean seen = call(api.getFeed("m9"));
        assertEquals(1, seen.getLikes_count());
        assertEquals("u3", seen.getAnnotations().getFriends_like().get(0).getSuid());
        assertEquals(1, seen.getAnnotations().getFriends_like().size());
    }

    @Test
    public void ownPostDeletedIsGoneFromTheNextRefreshAndOthersPostIsRefused() throws Exception {
        call(api.removeMedia("m5"));
        for (FeedBean feed : call(api.getHomeFeedPage(20, 1)).getList()) {
            assertFalse("m5".equals(feed.getSmid()));
        }
        Throwable refused = fail(api.removeMedia("m2"));
        assertTrue(refused instanceof ApiException);
        assertEquals("只能删除自己的作品", ((ApiException) refused).getMsg());
    }

    @Test
    public void likedUsersListTheLikersWithTheirRelation() throws Exception {
        List<String> likers = new ArrayList<>();
        for (PostsLikedBean.PostsLikedList user : call(api.getLikedUsers("m2", 1, 20)).getList()) {
            likers.add(user.getSuid() + ":" + user.getRelation() + ":" + user.getType());
        }
        // u1 sees itself (0), u3 (followed: 1) and u4 (follows u1: 2); every row is a user row.
        assertEquals("[u1:0:0, u3:1:0, u4:2:0]", likers.toString());
    }

    private <T> T call(ApiCall2<T> call) throws Exception {
        Result<T> result = run(call);
        if (result.error != null) {
            throw new AssertionError("request failed", result.error);
        }
        return result.value;
    }

    private Throwable fail(ApiCall2<?> call) throws Exception {
        Throwable error = run(call).error;
        assertNotNull("the request succeeded", error);
        return error;
    }

    private <T> Result<T> run(ApiCall2<T> call) throws Exception {
        final Result<T> result = new Result<>();
        call.enqueue(new ApiCallback<T>() {
            @Override public void onStart() { }
            @Override public void onComplete(T t) { result.value = t; }
            @Override public void onFailed(Throwable throwable) { result.error = throwable; }
            @Override public void onCancel() { }
            @Override public void onEnd() { result.done = true; }
        });
        for (int i = 0; i < 200 && !result.done; i++) {
            settle();
        }
        assertTrue("no answer", result.done);
        return result;
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(10);
    }

    private static class Result<T> {
        T value;
        Throwable error;
        boolean done;
    }
}
