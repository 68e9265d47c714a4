/*
 * Opens the page routed as FollowMainFragment inside BaseContainerActivity, the same way a routed
 * page is hosted. The test then waits until the list of a given tab fragment holds the expected
 * rows. types() finds the tab fragment by searching the activity's fragments and their children
 * recursively. It reads the adapter's view types for every item, keeping only those under 1000.
 * The unread count in the Store must drop from 3 to 0 once the page is opened.
 */
package com.yixia.videoeditor.user.follow.page;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.yixia.base.ui.BaseContainerActivity;
import com.yixia.router.manager.YxRouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

import static com.yixia.videoeditor.user.UserScreens.app;
import static com.yixia.videoeditor.user.UserScreens.await;
import static com.yixia.videoeditor.user.UserScreens.id;
import static com.yixia.videoeditor.user.UserScreens.signIn;
import static com.yixia.videoeditor.user.UserScreens.start;
import static com.yixia.videoeditor.user.UserScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activity page (the route FollowMainFragment, hosted as the app hosts a routed page), signed in
 * as u1, against the backend replacement: u1 has three unread notices (a like and a comment by u2,
 * a new fan u4) and one read (u2 followed).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPageTest {

    /**
     * A fresh server for each test, so notices marked read by one test start unread again in the
     * next.
     */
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

    private Activity activityPage() throws Exception {
        // The router turns the route string into the fragment class, and BaseContainerActivity
        // instantiates it from the name in the "class" extra.
        Class<?> page = YxRouterManager.matchPath("yx:miaopai/FollowMainFragment").getTarget();
        return start(new Intent(app(), BaseContainerActivity.class).putExtra("class", page.getName()));
    }

    @Test
    public void myActivityShowsNewThenEarlierNoticesWithTheNotificationPromptAndReadsThem() throws Exception {
        // Notifications are turned off only here, and the first row type appears only in this
        // test's expected list; the other test leaves the default and does not see it.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(3, unread("u1"));
        Activity page = activityPage();
        // The second lambda gives the failure message, so a timeout prints the rows that did load.
        await(() -> types(page, FollowMineFragment.class).size() >= 7, () -> "rows " + types(page, FollowMineFragment.class));
        // The prompt to turn on notifications, "new": fan u4, comment, like; "earlier": fan u2.
        assertEquals("[14, 11, 2, 3, 5, 11, 2]", types(page, FollowMineFragment.class).subList(0, 7).toString());
        // Just showing the page is enough to mark every notice of u1 read on the server.
        assertEquals(0, unread("u1"));
    }

    @Test
    public void promptIsLeftOutWhenNotificationsAreOnAndFollowingShowsWhatFollowedPeopleLiked() throws Exception {
        Activity page = activityPage();
        await(() -> types(page, FollowMineFragment.class).size() >= 6, () -> "rows " + types(page, FollowMineFragment.class));
        // The same rows as in the first test, minus the leading prompt type.
        assertEquals("[11, 2, 3, 5, 11, 2]", types(page, FollowMineFragment.class).subList(0, 6).toString());

        // u2 liked m1 and m3, u3 liked m2.
        android.view.View tab = withText(page.getWindow().getDecorView(), "正在关注");
        assertNotNull(tab);
        // Switching tabs loads FollowingListFragment, whose list is found through the same
        // recursive search.
        tab.performClick();
        // Waits for exactly three rows, one for each like named in the comment above.
        await(() -> types(page, FollowingListFragment.class).size() == 3, () -> "rows " + types(page, FollowingListFragment.class));
        assertEquals("[5, 5, 5]", types(page, FollowingListFragment.class).toString());
    }

    /** The row types of the list of that tab of the page. */
    private static List<Integer> types(Activity page, Class<? extends Fragment> tab) {
        List<Integer> types = new ArrayList<>();
        Fragment fragment = find(((FragmentActivity) page).getSupportFragmentManager().getFragments(), tab);
        // Null until the fragment exists and its view is created; types() then returns an empty
        // list, and the awaits go on polling.
        RecyclerView list = fragment == null || fragment.getView() == null ? null
                : (RecyclerView) fragment.getView().findViewById(id("recycleview", "id"));
        // Counts adapter items, not laid-out children, so rows scrolled off screen still count.
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            int type = list.getAdapter().getItemViewType(i);
            // Types of 1000 and above are skipped, so the expected lists hold only the types below
            // that.
            if (type < 1000) {
                types.add(type);
            }
        }
        return types;
    }

    private static Fragment find(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
            // Entries from getFragments may be null, and those are skipped; otherwise the search
            // goes depth-first through child fragment managers and returns the first match.
            Fragment child = f == null ? null : find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private int unread(String suid) {
        int n = 0;
        for (JsonObject notice : store.notices) {
            // A notice counts when its "to" is the user and its "read" flag is false.
            if (suid.equals(Store.str(notice, "to")) && !notice.get("read").getAsBoolean()) {
                n++;
            }
        }
        return n;
    }
}
