package com.yixia.miaopai.faxian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.prefs.ConfigHelper;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FeedHeadBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.miaopai.faxian.ui.ui.BackFindActivity;
import com.yixia.miaopai.faxian.ui.ui.DiscoveryFeedFragment;
import com.yixia.miaopai.faxian.ui.ui.DiscoveryFragment;
import com.yixia.miaopai.faxian.ui.ui.GuessFeedFragment;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryItemBean;
import com.yixia.miaopai.nearby.NearbyFragment;
import com.yixia.smallvideo.video.ui.DisSmallVideoDetailActivity;
import com.yixia.smallvideo.video.ui.SmallVideoDetailFragment;
import com.yixia.videoeditor.home.ui.HomeIndicatorFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

import static com.yixia.miaopai.faxian.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Discover tab's jobs from the home screen against the backend replacement: the grid with its
 * headers, a tile opening the continuous-play feed, the dark feed a video cell opens, the full-screen
 * viewer the recommend header opens, and the nearby page of the home tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverJobsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startBackend();
        freshInstall();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void gridShowsTheServersPostsInRowsOfThreeUnderItsHeaders() throws Exception {
        FragmentActivity home = home();
        tab(home, 1);
        DiscoveryFragment discover = shown(home, DiscoveryFragment.class);
        assertNotNull(discover);
        // The server's order (most liked first); nine fill three rows, the tenth waits for a row.
        assertEquals("[m2, m3, m6, m1, m10, m9, m8, m7, m5, m4]", smids(discover.feedBeenAll));
        assertEquals(3, discover.feedUIBeenAll.size());
        assertEquals("[m4]", smids(discover.feedbeanCache));
        List<String> shown = texts(home);
        // The search bar, the recommend header (the most liked post first) and the money header
        // (clock awards).
        assertTrue(shown.toString(), shown.contains(home.getString(com.yixia.mpfeed.R.string.disc_search_hint)));
        assertTrue(shown.toString(), shown.contains("Noodles, third try"));
        assertTrue(shown.toString(), shown.toString().contains("Lin"));
        RecyclerView grid = discover.getView().findViewById(id("mRecyclerview"));
        assertTrue(grid.getChildCount() > 0);

        // A pull to refresh asks again and shows the same rows.
        discover.refresh();
        settle(1000);
        assertEquals(3, discover.feedUIBeenAll.size());
        assertEquals(2, discover.page);
    }

    @Test
    public void aTileOpensTheContinuousFeedWithTheRelatedPostsAfterIt() throws Exception {
        logIn("u1");
        FragmentActivity home = home();
        tab(home, 1);
        DiscoveryFragment discover = shown(home, DiscoveryFragment.class);
        View tile = tileOf(discover.getView().findViewById(id("mRecyclerview")), "m3");
        assertNotNull("no tile for m3", tile);
        tile.performClick();
        settle(1000);
        DiscoveryFeedFragment feed = shown(home, DiscoveryFeedFragment.class);
        assertNotNull(feed);
        assertEquals("m3", ((FeedBean) feed.itemList.get(0)).getSmid());
        feed.loadMore();
        settle(1000);
        // After the tapped post: m10 shares its tag (pets), then the most liked first.
        assertEquals("[m3, m10, m2, m6, m1, m9, m8, m7, m5, m4]", smids(feed.itemList));
    }

    @Test
    public void theDarkFeedPlaysOnlyVideosAndEveryFourthOpenShowsTheRewardAd() throws Exception {
        FragmentActivity home = home();
        tab(home, 1);
        FeedBean post = shown(home, DiscoveryFragment.class).feedBeenAll.get(1);
        assertEquals("m3", post.getSmid());
        for (int open = 1; open <= 4; open++) {
            // What a big video cell of the grid starts.
            Bundle bundle = new Bundle();
            bundle.putSerializable("feeditem", post);
            BackFindActivity dark = Robolectric.buildActivity(BackFindActivity.class,
                    new Intent(home, BackFindActivity.class).putExtra("bundle", bundle)).setup().get();
            settle(800);
            GuessFeedFragment feed = shown(dark, GuessFeedFragment.class);
            // The opened post, then the server's recommendations that are videos: it has none.
            assertEquals("[m3]", smids(feed.items));
            // Opens one to three count up; the fourth shows the reward video and starts again.
            assertEquals(open % 4, ConfigHelper.getInt("ad_discover_count", 0));
        }
    }

    @Test
    public void theRecommendedVideoOpensFullScreenAndTheNextOneSwipedToCanBeLiked() throws Exception {
        logIn("u1");
        FragmentActivity home = home();
        tab(home, 1);
        DiscoveryFragment discover = shown(home, DiscoveryFragment.class);
        View card = tagged(discover.getView(), FeedHeadBean.class);
        assertNotNull("no recommend card", card);
        assertEquals("media_info", ((FeedHeadBean) card.getTag()).type);
        card.performClick();
        settle(500);
        DisSmallVideoDetailActivity viewer = follow(home, DisSmallVideoDetailActivity.class);
        SmallVideoDetailFragment videos = shown(viewer, SmallVideoDetailFragment.class);
        assertNotNull(videos);
        RecyclerView list = (RecyclerView) tagged(videos.getView(), RecyclerView.class, true);
        // m2, then the posts that go on from it: the other food posts, then the most liked.
        assertEquals(10, list.getAdapter().getItemCount());

        list.smoothScrollToPosition(1);
        settle(1500);
        View second = list.getLayoutManager().findViewByPosition(1);
        assertNotNull(second);
        assertTrue(second.getGlobalVisibleRect(new android.graphics.Rect()));
        second.findViewById(id("smallvideo_like_layout")).performClick();
        settle(1000);
        assertTrue(Store.has(server.store().likes, "u1", "m9"));
    }

    @Test
    public void nearbyPageListsTheServersPostsNearTheDevice() throws Exception {
        placeDevice(30.259, 120.161);

        FragmentActivity home = home();
        HomeIndicatorFragment indicator = shown(home, HomeIndicatorFragment.class);
        ((ViewPager) indicator.getView().findViewById(id("mphome_indicator_pager"))).setCurrentItem(1);
        settle(1500);
        NearbyFragment nearby = shown(home, NearbyFragment.class);
        assertNotNull(nearby);
        // Lakeside Road (m6) is next door, West Lake (m1) about a kilometre off; the Beijing post
        // (m8) is out of reach.
        assertEquals("[m6, m1]", smids(nearby.itemList));
    }

    private static String smids(List<? extends BaseItemData> items) {
        List<String> out = new ArrayList<>();
        for (BaseItemData item : items) {
            if (item instanceof FeedBean) out.add(((FeedBean) item).getSmid());
        }
        return out.toString();
    }

    /** The first shown view under v tagged with a tag of that type and clickable, or of that type. */
    static View tagged(View v, Class<?> type) {
        return tagged(v, type, false);
    }

    static View tagged(View v, Class<?> type, boolean ofType) {
        if (ofType ? type.isInstance(v) : type.isInstance(v.getTag()) && v.hasOnClickListeners() && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tagged(((ViewGroup) v).getChildAt(i), type, ofType);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown grid view whose tag is the tile of that post. */
    private static View tileOf(View v, String smid) {
        if (v.getTag() instanceof FeedDiscoveryItemBean && smid.equals(((FeedDiscoveryItemBean) v.getTag()).smid)
                && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tileOf(((ViewGroup) v).getChildAt(i), smid);
                if (found != null) return found;
            }
        }
        return null;
    }
}
