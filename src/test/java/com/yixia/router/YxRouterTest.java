/*
 * Checks the router services YxRouter builds from interfaces whose methods carry @RouterPath.
 * Activity routes are started on the application and collected from its started-activity queue. A
 * call handed back to the caller starts only on go(), and getIntent builds an Intent without
 * starting it. An unregistered path must throw IllegalArgumentException, and a fragment route
 * yields a fragment that is pushed on a container screen's back stack and popped by back.
 */
package com.yixia.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.yixia.annotation.router.RouterPath;
import com.yixia.bean.record.MpRecord;
import com.yixia.bridge.bindphone.BindPhoneRouter;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.fragmentmanager.PlaceholderFragment;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Router calls resolved through YxRouterManager's addresses: Activities get their parameters in
 * the "RouterBundle" extra, fragments come with the call's Bundle as arguments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YxRouterTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own router.
     */
    private final YxRouter router = new YxRouter();
    private Application app;

    /**
     * A path with no address, used to check that go() throws.
     */
    interface UnknownRouter {
        @RouterPath(path = "NoSuchScreen")
        RouterCall open();
    }

    @Before
    public void setUp() {
        app = org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Runs queued main-looper tasks, so the starts that go() posts reach the shadow before they
     * are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activityRoutesStartTheirActivityWithTheRouterBundle() {
        MpRecord record = new MpRecord();
        // Three routes from three interfaces, each started through the application context.
        router.createRouterService(app, FragmentMypageRouter.class).startMyPageActiviy("42");
        router.createRouterService(app, BindPhoneRouter.class).openFindPassword("13800000000");
        router.createRouterService(app, MpRecordRouter.class).startPublish(record);
        idle();

        Map<String, Bundle> started = new HashMap<>();
        // Drains the application's started-activity queue, keyed by class name; a repeated class
        // would overwrite its entry, so a size of 3 means three distinct screens.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.put(i.getComponent().getClassName(), i.getBundleExtra("RouterBundle"));
        }
        assertEquals(3, started.size());
        assertEquals("42", started.get("com.yixia.videoeditor.user.mine.ui.MyPageActivity").getString("suid"));
        // path and parameter given as value = ...
        assertEquals("13800000000",
                started.get("com.yixia.videoeditor.user.login.ui.FindPwdActivity").getString("phoneNumber"));
        // a record route registered beside the others, its record passed as a Serializable
        assertEquals(MpRecord.class, started.get("com.yixia.mprecord.publish.MpRecordPublishActivity")
                .getSerializable("extra_record").getClass());
    }

    @Test
    public void aCallTheCallerTakesOverStartsOnlyAsTheCallerAsks() throws Throwable {
        Activity host = Robolectric.setupActivity(Activity.class);
        // needActForResult(RESULT_OK, 900) is set before go(), so the start must be for result
        // with request code 900.
        RouterCall bind = router.createRouterService(host, UserRouter.class).startBindWeibo();
        bind.needActForResult(Activity.RESULT_OK, 900);
        bind.go();
        // getIntent only builds the Intent; home is never started.
        Intent home = router.createRouterService(host, HomeRouter.class).goHome().getIntent();
        idle();

        ShadowActivity shadow = shadowOf(host);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(900, forResult.requestCode);
        assertEquals("com.yixia.videoeditor.user.login.ui.BindWeiboActivity", forResult.intent.getComponent().getClassName());
        // One entry is drained; the next must be null, so the host saw at most one start and
        // home's Intent was never started.
        shadow.getNextStartedActivity();
        assertNull("started once, and the Intent taken for home not started", shadow.getNextStartedActivity());
        assertEquals("com.yixia.videoeditor.home.ui.HomeActivity", home.getComponent().getClassName());
        // Masks out other flags: the home Intent must carry both NEW_TASK and CLEAR_TASK.
        int taskFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(taskFlags, home.getFlags() & taskFlags);
    }

    @Test
    public void aPathWithNoAddressDoesNotGo() {
        // Throwable is caught, so fail()'s AssertionError lands here too and then fails the class
        // check; the test passes only on IllegalArgumentException.
        try {
            router.createRouterService(app, UnknownRouter.class).open().go();
            fail("an unregistered path went somewhere");
        } catch (Throwable expected) {
            assertEquals(IllegalArgumentException.class, expected.getClass());
        }
    }

    @Test
    public void aFragmentRouteGivesItsFragmentWhichOpensOnTheStackAndBackPopsIt() throws Exception {
        // Putting stid into the call's Bundle after getV4Fragment still reaches the fragment,
        // because its arguments are that same Bundle, as assertSame checks.
        RouterCall call = router.createRouterService(app, TopicFragmentRouter.class).startTopicFragment();
        Fragment topic = call.getV4Fragment();
        call.getBundleData().putString("stid", "7");
        assertEquals("com.yixia.topic.fragment.TopicFragment", topic.getClass().getName());
        assertSame(call.getBundleData(), topic.getArguments());
        idle();
        assertNull("a fragment route starts no Activity", shadowOf(app).getNextStartedActivity());

        // The class extra names the fragment the container shows; the container's root
        // PlaceholderFragment is found at tabcontent.
        Intent intent = new Intent().putExtra("class", "com.yixia.base.ui.BaseFragment");
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(
                Class.forName("com.yixia.base.ui.BaseContainerActivity").asSubclass(Activity.class), intent).setup().get();
        PlaceholderFragment root = (PlaceholderFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        // Pushing topic gives two back-stack entries: the root's and topic's.
        root.start((FragmentHolder) topic);
        idle();
        assertEquals(2, screen.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("7", topic.getArguments().getString("stid"));

        // Back pops one entry, leaving one, and topic is no longer added.
        screen.onBackPressed();
        idle();
        assertEquals(1, screen.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(topic.isAdded());
    }
}
