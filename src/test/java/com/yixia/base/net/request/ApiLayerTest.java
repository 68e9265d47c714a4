/*
 * Exercises the API layer end to end against a local BackendServer, which is loaded from
 * stubs/backend/data.json and started once for the class. Before each test ApiConfig is pointed at
 * that server and the user is cleared. Each call is enqueued with a Recorder, and run drives the
 * main looper until the callback reports its end. The tests cover parsing into beans, POST and GET
 * parameters, error statuses with the token header, failure while offline, and cancellation.
 */
package com.yixia.base.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yixia.base.BaseApp;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.bean.feed.home.HomeFeedBean;
import com.yixia.bean.user.POUser;
import com.yixia.video.videoeditor.bean.daka.DaKaInfoBean;
import com.yixia.videoeditor.home.action.ActivityApi;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.action.MessageApi;
import com.yixia.videoeditor.home.data.HomeNoticeBean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Api interfaces called through ApiFactory/ServiceProxyFactory and ApiTask against the replacement
 * server (stubs/backend), which the app reaches through ApiConfig's test-domain setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ApiLayerTest {

    /**
     * Shared by every test of the class; started in startServer and stopped in stopServer.
     */
    private static BackendServer server;

    /** What the callback saw, in order. */
    static class Recorder<T> extends SimpleApiCall<T> {
        /**
         * Event names in the order the callbacks arrive; the tests compare them as a string such
         * as "[start, complete, end]".
         */
        final List<String> events = new ArrayList<>();
        T result;
        Throwable error;

        @Override public void onStart() { events.add("start"); }
        @Override public void onComplete(T t) { result = t; events.add("complete"); }
        @Override public void onFailed(Throwable e) { error = e; events.add("failed"); }
        @Override public void onEnd() { events.add("end"); }
        @Override public void onCancel() { events.add("cancel"); }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        server = BackendServer.start(new File("stubs/backend/data.json"));
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        ApiConfig.setHttpTest(true);
        // The domain is the server's base URL, which is only known once it has started.
        ApiConfig.setHttpTestDomain(server.baseUrl());
        // Every test starts with no user, so calls go out anonymously unless a test sets one.
        UserManager.getInstance().setUser(null);
    }

    /** Runs the call, then turns the main looper until the callback has ended, and once more. */
    private static <T> Recorder<T> run(ApiCall2<T> call) throws InterruptedException {
        Recorder<T> recorder = new Recorder<>();
        call.enqueue(recorder);
        // The callbacks reach the test through the main looper, which Robolectric runs only when
        // idled. So the loop idles, then sleeps 10 ms while the request is in flight, for at most
        // 1000 rounds (about 10 s). If end never arrives, the recorder comes back incomplete and
        // the assertions fail. The last idle runs anything posted after end.
        for (int i = 0; i < 1000 && !recorder.events.contains("end"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    @Test
    public void answerArrivesParsedInTheDeclaredBean() throws Exception {
        Recorder<DaKaInfoBean> clock = run(ApiFactory.createClient().create(ActivityApi.class).getClockDetail());

        assertEquals("[start, complete, end]", clock.events.toString());
        assertEquals("05:00", clock.result.getClock_start_time());
        assertEquals(3, clock.result.getSigned_user_count());
        assertEquals(20000, clock.result.getTotal_amount());
    }

    @Test
    public void paramsReachTheServerByPostAndByGet() throws Exception {
        ActivityApi api = ApiFactory.createClient().create(ActivityApi.class);
        // POST endpoint: page and count travel in the JSON body
        JsonObject first = new JsonParser().parse(run(api.getFeedList(1, 3)).result).getAsJsonObject();
        JsonObject second = new JsonParser().parse(run(api.getFeedList(2, 3)).result).getAsJsonObject();
        assertEquals(3, first.getAsJsonArray("list").size());
        assertNotEquals(first.getAsJsonArray("list").get(0), second.getAsJsonArray("list").get(0));
        // GET endpoint: they travel in the query
        JsonObject discovery = new JsonParser().parse(run(api.getDiscoveryFeedList(1, 4)).result).getAsJsonObject();
        assertEquals(4, discovery.getAsJsonArray("list").size());

        // The home feed for page 2 comes back parsed straight into HomeFeedBean: two items, the
        // first with smid "m10".
        HomeFeedBean home = run(ApiFactory.createClient().create(FeedApi.class).getHomeFeed(2)).result;
        assertEquals(2, home.getList().size());
        assertEquals("m10", home.getList().get(0).getSmid());
    }

    @Test
    public void errorStatusArrivesAsApiExceptionAndTokenHeaderLogsIn() throws Exception {
        MessageApi api = ApiFactory.createClient().create(MessageApi.class);
        // With no user set, the server answers 401. The call goes to onFailed with an ApiException
        // carrying the server's status and message, and onComplete never runs, so result stays
        // null.
        Recorder<HomeNoticeBean> anonymous = run(api.getUnreadNotice());
        assertEquals("[start, failed, end]", anonymous.events.toString());
        assertTrue(anonymous.error instanceof ApiException);
        assertEquals(401, ((ApiException) anonymous.error).getStatus());
        assertEquals("请先登录", ((ApiException) anonymous.error).getMsg());
        assertNull(anonymous.result);

        POUser user = new POUser();
        user.setSuid("u1");
        user.setToken("token-u1");
        // Setting a user with a token is all that changes before the same call succeeds, so the
        // token must travel with the request.
        UserManager.getInstance().setUser(user);
        HomeNoticeBean notices = run(api.getUnreadNotice()).result;
        assertEquals(2, notices.getPolling_time());
        assertEquals(1, notices.getLike());
        assertEquals(1, notices.getFollow());
    }

    @Test
    public void offlineCallFailsWithoutReachingTheServer() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network. The recorded events are only "failed" and "end", so the call fails
        // before onStart and never reaches the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Recorder<DaKaInfoBean> offline = run(ApiFactory.createClient().create(ActivityApi.class).getClockDetail());
        assertEquals("[failed, end]", offline.events.toString());
        assertTrue(offline.error instanceof NetWorkInvalidException);
    }

    @Test
    public void cancelledCallNeverCompletes() throws Exception {
        ApiClient client = ApiFactory.createClient();
        ApiCall2<DaKaInfoBean> call = client.create(ActivityApi.class).getClockDetail();
        Recorder<DaKaInfoBean> recorder = new Recorder<>();
        call.enqueue(recorder);
        // Cancelled right after enqueue, then the looper is driven for about 500 ms. Only the
        // absence of "complete" is asserted, so the test passes whether or not onCancel or onEnd
        // arrive.
        client.cancelAll();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(recorder.events.contains("complete"));
    }
}
