package com.yixia.miaopai.faxian;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yixia.base.account.UserManager;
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
import com.yixia.videoeditor.chat.ConversationActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.home.ui.HomeIndicatorFragment;
import com.yixia.videoeditor.home.ui.LikedPlayFragment;
import com.yixia.videoeditor.player.MPVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import backend.Store;

import static com.yixia.miaopai.faxian.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Discover tab's jobs and the home tab's nearby page, against the backend replacement. */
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
        UserManager.getInstance().logout();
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
        // The banner header shows the server's running activity; a tap opens its page in the app.
        ViewGroup banner = discover.getView().findViewById(id("xbanner"));
        assertTrue(banner.getHeight() > 0);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(1, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        settle(800);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("com.yixia.web.MpWebViewActivity", page.getComponent().getClassName());
        page.getExtras().keySet();
        assertTrue(page.getExtras().toString(), page.getExtras().toString().contains("https://events.example/night-walks"));

        // A pull to refresh asks again and shows the same rows.
        discover.refresh();
        settle(1000);
        assertEquals(3, discover.feedUIBeenAll.size());
        assertEquals(2, discover.page);

        // Opened again, the grid shows the cached first page; load more at its end goes on with the
        // next page (empty here), so no post is shown twice.
        FragmentActivity again = home();
        tab(again, 1);
        DiscoveryFragment cached = shown(again, DiscoveryFragment.class);
        RecyclerView rows = cached.getView().findViewById(id("mRecyclerview"));
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        settle(1000);
        assertEquals("[m2, m3, m6, m1, m10, m9, m8, m7, m5, m4]", smids(cached.feedBeenAll));
    }

    @Test
    public void aBannerTapOpensTheShownActivityWhenAnEarlierOneHasNoImage() throws Exception {
        // An activity without a picture comes first; the banner shows only the one after it.
        JsonObject bare = new JsonObject();
        bare.addProperty("id", "b0");
        bare.addProperty("activity_name", "Old walks");
        bare.addProperty("url", "https://events.example/old-walks");
        bare.addProperty("image", "");
        JsonArray banners = new JsonArray();
        banners.add(bare);
        banners.addAll(server.store().config.getAsJsonArray("banners"));
        server.store().config.add("banners", banners);
        FragmentActivity home = home();
        tab(home, 1);
        DiscoveryFragment discover = shown(home, DiscoveryFragment.class);
        ViewPager pages = (ViewPager) ((ViewGroup) discover.getView().findViewById(id("xbanner"))).getChildAt(0);
        assertEquals(1, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        settle(800);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertTrue(page.getExtras().toString(), page.getExtras().toString().contains("https://events.example/night-walks"));
    }

    @Test
    public void aTileOpensTheContinuousFeedWithTheRelatedPostsAfterIt() throws Exception {
        logIn("u1");
        FragmentActivity home = home();
        tab(home, 1);
        DiscoveryFragment discover = shown(home, DiscoveryFragment.class);
        View tile = tileOf(discover.getView().findViewById(id("mRecyclerview")), "m3");
        assertNotNull("no tile for m3", tile);
        seen(tile).performClick();
        settle(1000);
        DiscoveryFeedFragment feed = shown(home, DiscoveryFeedFragment.class);
        assertNotNull(feed);
        // The tap alone brings, after the tapped post, m10 (its tag, pets), then the most liked;
        // scrolling to the end asks the next page, which is empty, and nothing more comes.
        assertEquals("[m3, m10, m2, m6, m1, m9, m8, m7, m5, m4]", smids(feed.itemList));
        feed.recyclerView.scrollToPosition(10);
        settle(1500);
        assertEquals(10, feed.itemList.size());

        // m8's card offers to follow its author u4, whom u1 does not follow; a second tap asks
        // before unfollowing.
        feed.recyclerView.scrollToPosition(6);
        settle(800);
        TextView follow = feed.recyclerView.findViewHolderForAdapterPosition(6).itemView.findViewById(id("feed_item_user_follow_tv"));
        assertTrue(follow.isShown());
        followsU4ThenUnfollowsAfterAsking(follow);

        // m8's menu: not interested, for a reason: the card leaves
        seen(feed.recyclerView.findViewHolderForAdapterPosition(6).itemView.findViewById(id("feed_share_iv"))).performClick();
        settle(800);
        seen(ShadowDialog.getLatestDialog().findViewById(id("not_like"))).performClick();
        settle(300);
        seen(((ListView) ShadowDialog.getLatestDialog().findViewById(id("menu_list"))).getChildAt(0).findViewById(id("not_like_layout"))).performClick();
        ShadowDialog.getLatestDialog().findViewById(id("cancel_button")).performClick();
        settle(800);
        assertEquals("[m3, m10, m2, m6, m1, m9, m7, m5, m4]", smids(feed.itemList));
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
    public void aVideoCellOpensTheDarkFeedWhichPlaysOnAndTheGridCarriesOnWithTheLastOneWatched() throws Exception {
        videos();
        List<String> played = playable();
        ActivityController<HomeActivity> screen = homeScreen();
        tab(screen.get(), 1);
        DiscoveryFragment discover = shown(screen.get(), DiscoveryFragment.class);
        // scrolled past the first row, which stops it, and back: v1, liked twice, is its big cell,
        // and plays there
        RecyclerView grid = discover.getView().findViewById(id("mRecyclerview"));
        View row = tileOf(grid, "v1");
        while (row.getParent() != grid) {
            row = (View) row.getParent();
        }
        int height = row.getHeight();
        grid.scrollBy(0, row.getTop() + height);
        settle(300);
        played.clear();
        grid.smoothScrollBy(0, -height);
        settle(1000);
        assertEquals("v1", discover.feedBeenAll.get(1).getSmid());
        assertEquals("[v1]", played.toString());

        played.clear();
        ActivityController<BackFindActivity> dark = openDarkFeed(screen, "v1");
        GuessFeedFragment feed = shown(dark.get(), GuessFeedFragment.class);
        // the opened video, then the server's recommendations that are videos
        assertEquals("[v1, v2, v3]", smids(feed.items));
        assertEquals("[v1]", played.toString());
        assertTrue(darkPlayer(feed, 0).isPlaying());

        // v1 ends: the feed moves on to v2 and plays it
        for (int i = 0; i < 50 && played.size() < 2; i++) {
            settle(100);
        }
        assertEquals("[v1, v2]", played.toString());
        assertTrue(darkPlayer(feed, 1).isPlaying());

        // closed: back on the grid, the big cell holds v2 and goes on playing it
        dark.get().findViewById(id("feed_find_back_colse_iv")).performClick();
        assertTrue(dark.get().isFinishing());
        played.clear();
        dark.pause();
        screen.resume();
        dark.stop().destroy();
        settle(500);
        assertEquals("v2", discover.feedBeenAll.get(1).getSmid());
        assertEquals("[v2]", played.toString());
    }

    @Test
    public void anAuthorIsFollowedFromTheDarkFeedAndUnfollowedAfterConfirming() throws Exception {
        logIn("u1");
        videos();
        ActivityController<HomeActivity> screen = homeScreen();
        tab(screen.get(), 1);
        FragmentActivity dark = openDarkFeed(screen, "v1").get();
        GuessFeedFragment feed = shown(dark, GuessFeedFragment.class);
        // v1 is u4's, whom u1 does not follow
        TextView follow = (TextView) card(feed, 0).findViewById(id("feed_item_user_follow_tv"));
        assertEquals("关注", follow.getText().toString());
        followsU4ThenUnfollowsAfterAsking(follow);
        // v2, played 1234 times and liked by no one: a tap on its play count opens its page
        TextView count = (TextView) card(feed, 1).findViewById(id("feed_play_like_count_tv"));
        assertEquals("1,234次播放", count.getText().toString());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            count.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count.getTotalPaddingLeft() + 2, count.getTotalPaddingTop() + 2, 0));
        }
        settle(1000);
        assertNotNull(shown(dark, LikedPlayFragment.class));
    }

    /** A tap follows u4; a second tap asks before unfollowing. */
    private void followsU4ThenUnfollowsAfterAsking(TextView follow) throws Exception {
        follow.performClick();
        settle(800);
        assertTrue(Store.has(server.store().follows, "u1", "u4"));
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        settle(300);
        ShadowDialog.getLatestDialog().findViewById(id("tv_unfollow")).performClick();
        settle(800);
        assertFalse(Store.has(server.store().follows, "u1", "u4"));
        assertEquals("关注", follow.getText().toString());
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
        seen(second.findViewById(id("smallvideo_like_layout"))).performClick();
        settle(1000);
        assertTrue(Store.has(server.store().likes, "u1", "m9"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "+w320dp")
    public void nearbyPageListsTheServersPostsNearTheDeviceOnceItsFixArrives() throws Exception {
        logIn("u3");
        locationOn();
        NearbyFragment nearby = nearby(home());
        assertNotNull(nearby);
        assertEquals("[]", smids(nearby.itemList));

        // The device's first fix fills the page, without a pull to refresh, though memory was
        // collected while it waited.
        System.gc();
        fix(30.259, 120.161);
        settle(1500);
        // Lakeside Road (m6) is next door, West Lake (m1) about a kilometre off; the Beijing post
        // (m8) is out of reach.
        assertEquals("[m6, m1]", smids(nearby.itemList));

        // m6's card: how far, Zhou's gender and age, an offer to follow him, and a message icon
        // that opens the chat with him; his place keeps to one line on a narrow screen.
        View card = nearby.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(card).toString(), texts(card).containsAll(Arrays.asList("147m", "加关注")));
        assertEquals(1, ((TextView) card.findViewById(id("feed_item_user_location_tv"))).getLineCount());
        seen(card.findViewById(id("feed_near_gender_layout")));
        seen(card.findViewById(id("feed_send_message"))).performClick();
        Intent message = shadowOf(nearby.getActivity()).getNextStartedActivity();
        assertEquals("u2", message.getData().getQueryParameter("targetId"));
        assertEquals(ConversationActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(message, 0).activityInfo.name);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, message).setup().get();
        settle(500);
        assertTrue(texts(chat).toString(), texts(chat).contains("Zhou"));
    }

    @Test
    public void nearbyPageWithoutTheLocationPermissionAsksForIt() throws Exception {
        newLocationClient();
        NearbyFragment nearby = nearby(home());
        assertTrue(nearby.getView().findViewById(id("open_near_permission")).isShown());
    }

    /** The home tab's nearby page, swiped to. */
    private static NearbyFragment nearby(FragmentActivity home) throws InterruptedException {
        HomeIndicatorFragment indicator = shown(home, HomeIndicatorFragment.class);
        ((ViewPager) indicator.getView().findViewById(id("mphome_indicator_pager"))).setCurrentItem(1, false);
        settle(1500);
        return shown(home, NearbyFragment.class);
    }

    /** Three video posts newer than the start data's (which has none): v1 by u4, liked twice, then v2 and v3. */
    private void videos() {
        Store store = server.store();
        String[] authors = {"u4", "u2", "u3"};
        for (int i = 1; i <= 3; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("smid", "v" + i);
            post.addProperty("suid", authors[i - 1]);
            post.addProperty("description", "video v" + i);
            post.addProperty("created_at", 1766000000 - i);
            post.addProperty("type", "video");
            post.addProperty("pic", "media/m1.png");
            post.addProperty("width", 720);
            post.addProperty("height", 540);
            post.addProperty("video", "media/v" + i + ".mp4");
            post.addProperty("views_count", i == 2 ? 1234 : 0);
            store.posts.add(post);
        }
        store.likes.add(new String[]{"u2", "v1"});
        store.likes.add(new String[]{"u3", "v1"});
    }

    /**
     * A device on Wi-Fi whose media player knows the server's streams, each 2 s long: the posts
     * whose streams it opened, in order.
     */
    private List<String> playable() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<String> played = Collections.synchronizedList(new ArrayList<>());
        Pattern stream = Pattern.compile("^" + Pattern.quote(server.baseUrl()) + "media/(v\\d)\\.mp4");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String address = ReflectionHelpers.getField(source, "dataSource");
            Matcher m = stream.matcher(address);
            if (!m.find()) return null;
            played.add(m.group(1));
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        return played;
    }

    private static String last(List<String> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Taps the grid's cell of that post: the dark feed it starts, the home screen left for it. */
    private static ActivityController<BackFindActivity> openDarkFeed(ActivityController<HomeActivity> screen, String smid)
            throws InterruptedException {
        FragmentActivity home = screen.get();
        View tile = tileOf(shown(home, DiscoveryFragment.class).getView().findViewById(id("mRecyclerview")), smid);
        assertNotNull("no cell for " + smid, tile);
        seen(tile).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BackFindActivity.class.getName(), next.getComponent().getClassName());
        screen.pause();
        ActivityController<BackFindActivity> dark = Robolectric.buildActivity(BackFindActivity.class, next).setup();
        settle(1000);
        return dark;
    }

    private static View card(GuessFeedFragment feed, int position) throws InterruptedException {
        RecyclerView list = feed.getView().findViewById(id("mRecyclerview"));
        list.scrollToPosition(position);
        settle(300);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static MPVideoPlayer darkPlayer(GuessFeedFragment feed, int position) throws InterruptedException {
        return (MPVideoPlayer) ((ViewGroup) card(feed, position).findViewById(id("feed_item_play"))).getChildAt(0);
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
