/*
 * Tests the page stack kept by a container activity, which is loaded by class name and given its
 * start page through the intent. Each test opens the screen, takes the root page from
 * android.R.id.tabcontent, starts pages or presses back, and drains the main looper before
 * asserting. The back stack counts come from the activity's fragment manager or, for a tab
 * container, from the tab's child fragment manager. Visibility, the attachment of each page and
 * whether the activity is finishing are checked along with the counts.
 */
package com.yixia.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.yixia.fragmentmanager.PlaceholderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page stack: pages start others over themselves; a back press reaches the top page first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenStackTest {
    /**
     * These classes are looked up with Class.forName at run time, and the container is cast to
     * FragmentActivity, so it must extend it.
     */
    private static final String CONTAINER = "com.yixia.base.ui.BaseContainerActivity";
    private static final String PAGE = "com.yixia.base.ui.BaseFragment";
    private static final String TAB_CONTAINER = "com.yixia.videoeditor.home.ui.ArgClassContainerFragment";

    /**
     * Runs everything queued on the main looper, so the work posted by a start or a back press is
     * done before the next assertion reads the stack.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A BaseContainerActivity opened, as the app does, with a page class and its arguments. */
    private static FragmentActivity openContainer(String pageClass, Bundle para) throws Exception {
        // The extras are "class", naming the root page, and "para", its arguments; the first test
        // passes a null para.
        Intent intent = new Intent().putExtra("class", pageClass).putExtra("para", para);
        // setup() drives the activity through create, start and resume, so the root page is
        // committed before it is returned.
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(CONTAINER).asSubclass(Activity.class), intent).setup().get();
        idle();
        return screen;
    }

    private static PlaceholderFragment rootOf(FragmentActivity screen) {
        // Returns null if nothing sits in tabcontent, and throws ClassCastException if the
        // fragment there is not a PlaceholderFragment.
        return (PlaceholderFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
    }

    @Test
    public void startedPageCoversTheOneUnderItAndBackPopsItThenClosesTheScreen() throws Exception {
        FragmentActivity screen = openContainer(PAGE, null);
        FragmentManager fm = screen.getSupportFragmentManager();
        PlaceholderFragment root = rootOf(screen);
        // The root page is an entry on the back stack itself, so a screen with only its root
        // counts 1.
        assertEquals(1, fm.getBackStackEntryCount());
        assertTrue(root.isSupportVisible());

        // Makes a new instance of the named page class through its no-argument constructor.
        PlaceholderFragment page = (PlaceholderFragment) Fragment.instantiate(screen, PAGE);
        root.start(page);
        idle();
        assertEquals(2, fm.getBackStackEntryCount());
        assertTrue(page.isSupportVisible());
        assertFalse(root.isSupportVisible());
        // The started page keeps a link to the page it was started from.
        assertSame(root, page.getPreFragment());

        screen.onBackPressed();
        idle();
        assertEquals(1, fm.getBackStackEntryCount());
        assertFalse(page.isAdded());
        assertTrue(root.isSupportVisible());
        // One press pops the covering page from 2 entries to 1 and leaves the screen open; the
        // next press, with only the root left, finishes the activity.
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void popOnTheOnlyPageOfAContainerScreenClosesTheScreen() throws Exception {
        FragmentActivity screen = openContainer(PAGE, null);
        rootOf(screen).pop();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTabContainerLoadsItsPageWhenShownAndPopsItsOwnStackFirstOnBack() throws Exception {
        // The tab container reads the page class it loads inside itself from its own "class"
        // argument.
        Bundle para = new Bundle();
        para.putString("class", PAGE);
        FragmentActivity screen = openContainer(TAB_CONTAINER, para);
        PlaceholderFragment tab = rootOf(screen);
        // The tab's page lives in the tab's child fragment manager, not in the activity's, so it
        // is found through the tab.
        PlaceholderFragment tabRoot = (PlaceholderFragment) tab.findChildFragment(
                Class.forName(PAGE).asSubclass(PlaceholderFragment.class));
        assertNotNull("loaded on first show", tabRoot);

        PlaceholderFragment page = (PlaceholderFragment) Fragment.instantiate(screen, PAGE);
        tabRoot.start(page);
        idle();
        FragmentManager tabStack = tab.getChildFragmentManager();
        assertEquals(2, tabStack.getBackStackEntryCount());
        assertTrue(page.isSupportVisible());

        // A back press goes to the tab's child stack first: 2 entries drop to 1, and the activity
        // stays open.
        screen.onBackPressed();
        idle();
        assertEquals(1, tabStack.getBackStackEntryCount());
        assertFalse(page.isAdded());
        assertTrue(tabRoot.isSupportVisible());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reselectingATabPopsItsStackBackToTheTabsPage() throws Exception {
        Bundle para = new Bundle();
        para.putString("class", PAGE);
        FragmentActivity screen = openContainer(TAB_CONTAINER, para);
        PlaceholderFragment tab = rootOf(screen);
        Class<? extends PlaceholderFragment> pageClass = Class.forName(PAGE).asSubclass(PlaceholderFragment.class);
        FragmentManager tabStack = tab.getChildFragmentManager();

        PlaceholderFragment first = new PlaceholderFragment();
        tab.findChildFragment(pageClass).start(first);
        idle();
        first.start(new PlaceholderFragment());
        idle();
        // 3 entries: the tab's page, first, and the page started over first.
        assertEquals(3, tabStack.getBackStackEntryCount());
        // Pops back to the tab's page and keeps it, so 3 entries drop to 1.
        tab.popToChild(pageClass, false);
        idle();
        assertEquals(1, tabStack.getBackStackEntryCount());
        assertTrue(tab.findChildFragment(pageClass).isSupportVisible());

        tab.findChildFragment(pageClass).start(new PlaceholderFragment());
        idle();
        // A one-element array lets the anonymous Runnable write a result that the test can read
        // after the call.
        final int[] countAfter = {-1};
        tab.popToChild(pageClass, false, new Runnable() {
            @Override
            public void run() {
                countAfter[0] = tabStack.getBackStackEntryCount();
            }
        }, 0);
        // No idle() runs between popToChild and this check, so both the pop and the runnable
        // finished inside the call itself.
        assertEquals("popped at once, then the runnable ran", 1, countAfter[0]);
    }
}
