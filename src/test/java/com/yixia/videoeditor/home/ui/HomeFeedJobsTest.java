package com.yixia.videoeditor.home.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yixia.base.account.UserManager;
import com.yixia.base.db.DeliverCacheDao;
import com.yixia.base.net.request.ApiConfig;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.user.POUser;
import com.yixia.deliver.PODeliverCache;
import com.yixia.insdb.cachedata.CacheData;
import com.yixia.base.utils.FileUtils;
import com.yixia.insdb.cachedata.CacheDataDao;
import com.yixia.video.videoeditor.bean.RecommendFriendBean;
import com.yixia.video.videoeditor.bean.RecommendUserBean;
import com.yixia.utils.ListenerRegistry;
import com.yixia.videoeditor.player.MPVideoPlayer;
import com.yixia.videoeditor.player.player.MPMediaPlayerSystem;
import com.yixia.videoeditor.player.player.PlayerManager;
import com.yixia.videoeditor.player.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;

import static com.yixia.miaopai.faxian.Driver.id;
import static com.yixia.miaopai.faxian.Driver.settle;
import static com.yixia.miaopai.faxian.Driver.shown;
import static com.yixia.miaopai.faxian.Driver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed's jobs as a user does them, signed in as u1 (who follows u2 and u3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedJobsTest {

    private BackendServer server;
    private Store store;
    private org.robolectric.android.controller.ActivityController<HomeActivity> controller;
    private FragmentActivity home;
    private HomeFeedFragment feed;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("stubs/backend/data.json"));
        store = server.store();
        ApiConfig.setHttpTest(true);
        ApiConfig.setHttpTestDomain(server.baseUrl());
        // the database outlives a test: no cached feed from an earlier one
        new CacheDataDao(CacheData.class).getDao().deleteBuilder().delete();
        // the newest posts: a video by u2, several pictures by u3
        store.posts.add(post("v1", "u2", "video", 1765900000));
        JsonObject multi = post("p1", "u3", "image", 1765890000);
        JsonArray more = new JsonArray();
        more.add("media/m2.png");
        more.add("media/m3.png");
        multi.add("more_pics", more);
        store.posts.add(multi);
    }

    @After
    public void tearDown() throws Exception {
        ApiConfig.getInstance().setErrorHandler(null);
        server.stop();
    }

    private JsonObject post(String smid, String suid, String type, long time) {
        JsonObject p = new JsonObject();
        p.addProperty("smid", smid);
        p.addProperty("suid", suid);
        p.addProperty("description", "post " + smid);
        p.addProperty("created_at", time);
        p.addProperty("type", type);
        p.addProperty("pic", "media/m1.png");
        p.addProperty("width", 720);
        p.addProperty("height", 540);
        if ("video".equals(type)) {
            p.addProperty("video", "media/" + smid + ".mp4");
        }
        return p;
    }

    private void openHomeAs(String suid) throws Exception {
        logIn(suid);
        openHome();
    }

    private static void logIn(String suid) {
        POUser user = new POUser();
        user.setSuid(suid);
        user.setToken("token-" + suid);
        UserManager.getInstance().saveUser(user);
    }

    private void openHome() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = controller.get();
        settle(2000);
        feed = shown(home, HomeFeedFragment.class);
        assertNotNull("the home tab shows no feed", feed);
        // The pull-to-refresh header moves at once (animations off, as a test device sets them):
        // its scroller re-posts itself until its time has passed, which a paused looper never lets.
        feed.ptrLayout.setDurationToClose(0);
        feed.ptrLayout.setDurationToCloseHeader(0);
    }

    @Test
    public void feedShowsEachCardTypeRefreshesAndLoadsMore() throws Exception {
        openHomeAs("u1");
        assertEquals("[v1, p1, m10, recommend, m9, m7, m6, m5, m3, m2, m1]", listed());
        RecyclerView.Adapter<?> adapter = feed.recyclerView.getAdapter();
        // video, multi-picture, picture cards; the recommended users after the third
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(4, adapter.getItemViewType(3));
        assertTrue(texts(feed.recyclerView).contains("post v1"));

        // a new post by a followed user; the home tab tapped again refreshes the feed
        store.posts.add(post("n1", "u2", "image", 1766000000));
        store.posts.add(post("n0", "u2", "audio", 1765000000)); // of a kind no card shows: left out
        tab(0);
        assertEquals("n1", ((FeedBean) feed.itemList.get(0)).getSmid());
        assertEquals(12, feed.itemList.size());

        // more posts than a page: scrolling to the end loads the next page once
        for (int i = 0; i < 12; i++) {
            store.posts.add(post("x" + i, "u3", "image", 1765700000 - i));
        }
        tab(0);
        assertEquals(21, feed.itemList.size());
        scrollTo(feed.itemList.size() - 1);
        assertEquals(24, feed.itemList.size());
        assertEquals("x11", ((FeedBean) feed.itemList.get(23)).getSmid());
    }

    @Test
    public void theNoticePollIsAnsweredWithNoErrorThoughTheBarHoldsNoTabToBadge() throws Exception {
        JsonObject notice = new JsonObject();
        notice.addProperty("to", "u1");
        notice.addProperty("type", "follow");
        notice.addProperty("read", false);
        store.notices.add(notice);
        // what the app's answers fail with (a stopped server of an earlier test aside)
        List<Throwable> failed = new ArrayList<>();
        ApiConfig.getInstance().setErrorHandler(e -> {
            if (!(e instanceof java.io.IOException)) failed.add(e);
        });
        openHomeAs("u1");
        settle(5500); // the first poll goes out 5 s after the home screen shows
        assertEquals("[]", failed.toString());
    }

    @Test
    public void videoCardsPlayWhenShownStopWhenScrolledAwayAndGoFullScreen() throws Exception {
        store.posts.add(post("v2", "u3", "video", 1765895000));
        logIn("u1");
        String urlA = store.url("media/v1.mp4");
        String urlB = store.url("media/v2.mp4");
        playable();
        wifi();
        openHome();
        assertEquals("[v1, v2, p1]", listed().substring(0, 11) + "]");

        // the first video card plays the server's stream as soon as it is shown
        MPVideoPlayer a = player(0);
        assertTrue(a.isPlaying());
        assertSame(a, PlayerManager.getInstance().getCurrentPlayer());
        assertTrue(dataSource(a).startsWith(urlA + "&"));

        // turned to landscape: full screen on the window, still playing at its place
        a.seekTo(20000);
        settle(300);
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertSame(home.findViewById(android.R.id.content), a.getParent());
        assertTrue(a.isPlaying());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertTrue(a.getParent() != home.findViewById(android.R.id.content));
        assertTrue(a.isPlaying());
        assertTrue(a.getCurrentPosition() >= 20000);

        // scrolled so the next card is shown: the first stops, the second plays
        feed.recyclerView.smoothScrollBy(0, feed.recyclerView.getChildAt(0).getHeight());
        settle(1500);
        assertTrue(a.isIdle());
        MPVideoPlayer b = player(1);
        assertTrue(b.isPlaying());
        assertTrue(dataSource(b).startsWith(urlB + "&"));
    }

    @Test
    public void likeByButtonOrDoubleTapAndCollect() throws Exception {
        openHomeAs("u1");
        // m10's card: the heart likes, a second tap takes the like back
        View card = scrollTo(2);
        click(card, "feed_liked_iv");
        assertTrue(Store.has(store.likes, "u1", "m10"));
        assertEquals(1, ((FeedBean) feed.itemList.get(2)).getLikes_count());
        click(card, "feed_liked_iv");
        assertFalse(Store.has(store.likes, "u1", "m10"));

        // a double tap on the picture likes it; on a liked post it takes nothing back
        View picture = card.findViewById(id("feed_item_iv"));
        picture.performClick();
        picture.performClick();
        settle(800);
        assertTrue(Store.has(store.likes, "u1", "m10"));
        picture.performClick();
        picture.performClick();
        settle(800);
        assertTrue(Store.has(store.likes, "u1", "m10"));

        // the star collects and uncollects
        click(card, "feed_collection_iv");
        assertTrue(Store.has(store.collections, "u1", "m10"));
        click(card, "feed_collection_iv");
        assertFalse(Store.has(store.collections, "u1", "m10"));

        // a post the server no longer has: the server's message is shown
        store.posts.removeIf(p -> "m10".equals(Store.str(p, "smid")));
        click(card, "feed_collection_iv");
        assertEquals("作品不存在或已被删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendedUserFollowedUnfollowedAfterConfirmOpenedAndDismissed() throws Exception {
        openHomeAs("u1");
        // u1 follows everyone but u4: the card after the third post recommends u4
        View card = scrollTo(3);
        assertEquals("[u4]", recommended());
        assertTrue(texts(card).contains("Tao"));
        textView(card, "关注").performClick();
        settle(800);
        assertTrue(Store.has(store.follows, "u1", "u4"));
        card = scrollTo(3);

        // unfollowing asks first
        Thread.sleep(1000); // the follow buttons take one tap a second
        textView(card, "已关注").performClick();
        settle(300);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(confirm.findViewById(id("tv_unfollow")).isShown());
        confirm.findViewById(id("tv_unfollow")).performClick();
        settle(800);
        assertFalse(Store.has(store.follows, "u1", "u4"));
        assertTrue(texts(scrollTo(3)).contains("关注"));

        // the user's picture opens the user's page
        click(scrollTo(3), "recommend_friend_user_icon_iv");
        assertEquals("OtherUserFragment", opened("suid", "u4"));
        back();
        // the card's close takes the user off the card, the server told, and the empty card off the feed
        click(scrollTo(3), "recommend_friend_close");
        assertTrue(Store.has(store.dislikedUsers, "u1", "u4"));
        assertFalse(listed().contains("recommend"));
    }

    @Test
    public void shareMenuDeletesOwnPostReportsAndCopiesTheLink() throws Exception {
        openHomeAs("u1");
        // m5 is u1's own: the menu offers delete (not report), asks, and the server drops it
        assertFalse(scrollTo(7).findViewById(id("feed_item_user_more_iv")).isShown());
        click(scrollTo(7), "feed_share_iv");
        Dialog menu = ShadowDialog.getLatestDialog();
        assertFalse(menu.findViewById(id("report_video")).isShown());
        menu.findViewById(id("video_delete")).performClick();
        settle(300);
        textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string("dialog_confirm")).performClick();
        settle(800);
        assertTrue(store.posts.stream().noneMatch(p -> "m5".equals(Store.str(p, "smid"))));
        assertFalse(listed().contains("m5"));

        // m9 is u2's: report asks, then thanks
        click(scrollTo(4), "feed_share_iv");
        menu = ShadowDialog.getLatestDialog();
        assertFalse(menu.findViewById(id("video_delete")).isShown());
        menu.findViewById(id("report_video")).performClick();
        settle(300);
        textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string("block_user_confirm")).performClick();
        settle(300);
        assertEquals(string("report_video_success"), ShadowToast.getTextOfLatestToast());

        // copy the link
        click(scrollTo(4), "feed_share_iv");
        ShadowDialog.getLatestDialog().findViewById(id("copy_url")).performClick();
        settle(300);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://in.videoapp.example/m9.htm", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theInlineBoxOfACardSendsACommentAndSendsNothingOffline() throws Exception {
        openHomeAs("u1");
        // m10's picture card, scrolled to as a finger does (a jump settles no scroll, so exposes
        // no card): after five seconds in view its comment box opens
        feed.recyclerView.smoothScrollToPosition(2);
        settle(800);
        View card = scrollTo(2);
        settle(5500);
        assertTrue(card.findViewById(id("feed_item_comment_edittext")).isShown());
        ((TextView) card.findViewById(id("feed_item_comment_edittext"))).setText("Nice light");
        settle(300); // the send word shows with the text, laid out on the next frame
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        long counted = countedComments();
        click(card, "feed_item_comment_send");
        assertEquals("无网络连接，请稍后重试", ShadowToast.getTextOfLatestToast());
        // nothing was tried: no failed comment is counted either
        assertEquals(counted, countedComments());
        assertTrue(store.comments.stream().noneMatch(c -> "m10".equals(Store.str(c, "smid"))));
        // back online, the same tap sends it
        shadowOf(cm).setActiveNetworkInfo(online);
        click(card, "feed_item_comment_send");
        assertTrue(store.comments.stream().anyMatch(c -> "m10".equals(Store.str(c, "smid"))
                && "u1".equals(Store.str(c, "suid")) && "Nice light".equals(Store.str(c, "content"))));
    }

    @Test
    public void likesLineOpensWhoLikedWithThePlayCount() throws Exception {
        for (JsonObject p : store.posts) {
            if ("v1".equals(Store.str(p, "smid"))) {
                p.addProperty("views_count", 1234);
            }
        }
        openHomeAs("u1");
        // no likes yet: the play count alone, whose link opens the post's page
        TextView line = (TextView) scrollTo(0).findViewById(id("feed_play_like_count_tv"));
        assertEquals("1,234次播放", line.getText().toString());
        ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line);
        settle(1000);
        assertTrue(texts(shown(home, LikedPlayFragment.class).getView()).contains("1,234次播放"));
        back();
        // liked and taken back: the line the heart redraws is the play count again, still its link
        click(scrollTo(0), "feed_liked_iv");
        click(scrollTo(0), "feed_liked_iv");
        ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class)[0].onClick(line);
        settle(1000);
        assertTrue(texts(shown(home, LikedPlayFragment.class).getView()).contains("1,234次播放"));
        back();
        store.likes.add(new String[]{"u3", "v1"});
        store.likes.add(new String[]{"u4", "v1"});
        tab(0);
        line = (TextView) scrollTo(0).findViewById(id("feed_play_like_count_tv"));
        assertTrue(line.getText().toString().startsWith("1,234次播放"));
        ClickableSpan[] links = ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class);
        links[links.length - 1].onClick(line);
        settle(1000);
        LikedPlayFragment liked = shown(home, LikedPlayFragment.class);
        assertNotNull("no list of who liked", liked);
        List<String> shown = texts(liked.getView());
        assertTrue(shown.toString(), shown.contains("Mei") && shown.contains("Tao"));
        assertTrue(shown.toString(), shown.contains("1,234次播放") && shown.contains("2次点赞"));
        // The follow button RelationHelper makes 26dp tall holds its words whole.
        TextView follow = (TextView) liked.getView().findViewById(id("posts_item_follow_tv"));
        assertTrue(follow.getHeight() - follow.getPaddingTop() - follow.getPaddingBottom() >= follow.getTextSize());
    }

    @Test
    public void linksInAPostOpenTheAuthorThePlaceAndTheFriendWhoLiked() throws Exception {
        store.likes.add(new String[]{"u3", "m9"});
        for (JsonObject p : store.posts) {
            if ("m9".equals(Store.str(p, "smid"))) {
                p.addProperty("description", "Bread #food# with @Tao");
            }
        }
        openHomeAs("u1");
        // m9's description: the mentioned user, then the topic (its tag)
        TextView text = (TextView) scrollTo(4).findViewById(id("feed_title_half_tv"));
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[0].onClick(text);
        settle(1000);
        assertEquals("OtherUserFragment", opened("suid", "u4"));
        back();
        spans[1].onClick(text);
        settle(1000);
        assertEquals("TopicFragment", opened("stid", "t2"));
        back();
        // m9's author
        click(scrollTo(4), "feed_item_user_name_tv");
        assertEquals("OtherUserFragment", opened("suid", "u2"));
        back();
        // "Mei liked": the friend's name
        TextView line = (TextView) scrollTo(4).findViewById(id("feed_play_like_count_tv"));
        assertTrue(line.getText().toString(), line.getText().toString().contains("Mei"));
        ClickableSpan[] links = ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class);
        links[0].onClick(line);
        settle(1000);
        assertEquals("OtherUserFragment", opened("suid", "u3"));
        back();
        // m1's place
        click(scrollTo(10), "feed_item_user_location_tv");
        assertEquals("MapTopicFragment", opened("title", "West Lake"));
    }

    @Test
    public void savePictureDownloadsItIntoThePictureFolder() throws Exception {
        openHomeAs("u1");
        // m10's download button: the reward ad (none here) completes, the picture is fetched
        click(scrollTo(2), "feed_item_down");
        File folder = new File(FileUtils.getCacheDirectory(home, "/camera/ins"));
        for (int i = 0; i < 40 && !string("mpfeed_download_complete").equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle(100);
        }
        assertEquals(string("mpfeed_download_complete"), ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void guestFeedAsksForAdsAndShowsThePostsWithoutThem() throws Exception {
        UserManager.getInstance().logout();
        openHome();
        // the ad network answers nothing: the popular posts show as they came, with no ad card
        assertEquals("[v1, p1, m10, m9, m8, m7, m6, m5, m4, m3, FeedNoLoginBean]", listed());
        for (int i = 0; i < feed.itemList.size(); i++) {
            assertTrue(feed.recyclerView.getAdapter().getItemViewType(i) != 13);
        }
    }

    @Test
    public void nextStartShowsTheCachedFirstPageUntilRefreshed() throws Exception {
        openHomeAs("u1");
        String first = listed();
        // the server drops m10; the next start shows the stored first page without asking
        store.posts.removeIf(p -> "m10".equals(Store.str(p, "smid")));
        HomeFeedFragment closed = feed;
        controller.pause().stop().destroy();
        // the closed feed no longer hears of deleted posts
        assertFalse(ListenerRegistry.getInstance().listeners.contains(closed));
        openHome();
        assertEquals(first, listed());
        // another user's start does not get u1's page
        UserManager.getInstance().logout();
        logIn("u4");
        controller.pause().stop().destroy();
        openHome();
        assertFalse(listed().contains("m10"));
        // u1 again: a refresh replaces the stored page
        logIn("u1");
        controller.pause().stop().destroy();
        openHome();
        assertEquals(first, listed());
        tab(0);
        assertFalse(listed().contains("m10"));
    }

    @Test
    public void nextStartAfterLoadingMoreShowsTheFirstPage() throws Exception {
        for (int i = 0; i < 12; i++) {
            store.posts.add(post("x" + i, "u3", "image", 1765700000 - i));
        }
        openHomeAs("u1");
        String first = listed();
        // scrolling to the end loads the next page; the next start still shows the first page
        int shown = feed.itemList.size();
        scrollTo(shown - 1);
        assertTrue(feed.itemList.size() > shown);
        controller.pause().stop().destroy();
        openHome();
        assertEquals(first, listed());
    }

    /** The comments the app's statistics have counted. */
    private static long countedComments() {
        return new DeliverCacheDao(PODeliverCache.class).queryByType(1).stream()
                .filter(c -> "media_comment".equals(c.getKey())).count();
    }

    /** The simple class name of the shown page whose arguments hold key=value. */
    private String opened(String key, String value) {
        Fragment f = withArgument(home.getSupportFragmentManager().getFragments(), key, value);
        assertNotNull("no page for " + key + "=" + value, f);
        return f.getClass().getSimpleName();
    }

    private static Fragment withArgument(List<Fragment> fragments, String key, String value) {
        for (Fragment f : fragments) {
            if (f == null) continue;
            if (f.isVisible() && f.getArguments() != null && value.equals(f.getArguments().getString(key))) return f;
            Fragment child = withArgument(f.getChildFragmentManager().getFragments(), key, value);
            if (child != null) return child;
        }
        return null;
    }

    private void back() throws InterruptedException {
        home.onBackPressed();
        settle(800);
    }

    private String string(String name) {
        return home.getString(home.getResources().getIdentifier(name, "string", home.getPackageName()));
    }

    private String recommended() {
        for (BaseItemData item : feed.itemList) {
            if (item instanceof RecommendFriendBean) {
                List<String> out = new ArrayList<>();
                for (RecommendUserBean user : ((RecommendFriendBean) item).list) {
                    out.add(user.suid);
                }
                return out.toString();
            }
        }
        return "none";
    }

    private static TextView textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(View card, String view) throws InterruptedException {
        View target = card.findViewById(id(view));
        assertNotNull("no " + view, target);
        assertTrue(view + " is not shown", target.isShown() && target.getWidth() > 0 && target.getHeight() > 0);
        target.performClick();
        settle(800);
    }

    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The host's media player knows the server's streams, each a minute long. */
    private void playable() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> text(source).startsWith(server.baseUrl() + "media/")
                ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null);
    }

    private static String text(DataSource source) {
        try {
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return String.valueOf(f.get(source));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private MPVideoPlayer player(int position) throws InterruptedException {
        View card = scrollTo(position);
        return (MPVideoPlayer) ((ViewGroup) card.findViewById(id("feed_item_play"))).getChildAt(0);
    }


    private static String dataSource(MPVideoPlayer player) throws Exception {
        java.lang.reflect.Field f = MPVideoPlayer.class.getDeclaredField("videoManager");
        f.setAccessible(true);
        Object manager = f.get(player);
        java.lang.reflect.Field p = com.yixia.videoeditor.player.VideoManager.class.getDeclaredField("player");
        p.setAccessible(true);
        MediaPlayer mp = ((MPMediaPlayerSystem) p.get(manager)).mMediaPlayer;
        return text(((ShadowMediaPlayer) org.robolectric.shadow.api.Shadow.extract(mp)).getDataSource());
    }

    private void rotate(int orientation) throws InterruptedException {
        Configuration config = new Configuration(home.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
        settle(500);
    }

    private void tab(int i) throws InterruptedException {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(id("home_bottomBar"))).getChildAt(0);
        tabs.getChildAt(i).performClick();
        settle(1500);
    }

    /** Scrolls the feed until the item at position is laid out; its card. */
    private View scrollTo(int position) throws InterruptedException {
        feed.recyclerView.scrollToPosition(position);
        settle(800);
        RecyclerView.ViewHolder holder = feed.recyclerView.findViewHolderForAdapterPosition(position);
        assertNotNull("no card at " + position, holder);
        return holder.itemView;
    }

    private String listed() {
        List<String> out = new ArrayList<>();
        for (BaseItemData item : feed.itemList) {
            out.add(item instanceof FeedBean ? ((FeedBean) item).getSmid()
                    : item instanceof RecommendFriendBean ? "recommend"
                    : item.getClass().getSimpleName());
        }
        return out.toString();
    }
}

