/*
 * Drives the app's search screens end to end under Robolectric, against a backend started before
 * each test on a fresh install signed in as u1, and stopped with a logout afterwards. Each test
 * opens the Discover tab and taps its search entry, a place card or a routed screen, types into a
 * search box, waits with settle, then reads the visible texts or the tags of clickable rows.
 * Private helpers walk the view tree for a tagged clickable view or a place card, read a
 * fragment's private items list by reflection, and scroll through history rows one position at a
 * time. Several checks read the backend store or the local search-history tables instead of the
 * screen, to prove what the app wrote.
 */
package com.yixia.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.yixia.base.account.UserManager;
import com.yixia.bridge.location.PoiLoader;
import com.yixia.miaopai.location.MPLocationManager;
import com.yixia.mprecord.publish.PublishLocationActivity;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FeedHeadBean;
import com.yixia.map.ui.MapTopicFragment;
import com.yixia.topic.bean.TopicTileBean;
import com.yixia.miaopai.faxian.ui.ui.DiscoveryFragment;
import com.yixia.search.bean.TopicSearchBean;
import com.yixia.search.feed.MapSearchFragment;
import com.yixia.search.feed.SearchFragment;
import com.yixia.search.feed.SearchResultFragment;
import com.yixia.search.feed.TopicSearchFragment;
import com.yixia.search.feed.UserSearchFragment;
import com.yixia.topic.fragment.TopicFragment;
import com.yixia.topic.holder.TopicHeaderDetailHolder;

import android.support.v7.widget.RecyclerView;

import com.yixia.annotation.router.RouterPath;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.db.search.MapSearchDao;
import com.yixia.db.search.TopicSearchDao;
import com.yixia.db.search.UserSearchDao;
import com.yixia.fragmentmanager.FragmentHolder;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.search.bean.MapSearchBean;
import com.yixia.search.bean.UserSearchBean;
import com.yixia.search.feed.MapLocationFragment;
import com.yixia.search.result.searchbar.SearchBarFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static com.yixia.miaopai.faxian.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the Discover search bar, the topic and place pages, and user search, signed in as u1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchJobsTest {

    /**
     * The backend for the current test, assigned in setUp and stopped in tearDown; tests read its
     * store to check what the app sent and write to it to seed extra data.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Order here: backend up first, then a fresh install, then u1 signed in, so every test
        // starts from the same stored state.
        server = startBackend();
        freshInstall();
        logIn("u1");
    }

    @After
    public void tearDown() throws Exception {
        // Stops the backend, then logs out so the UserManager singleton carries no account into
        // the next test.
        server.stop();
        UserManager.getInstance().logout();
    }

    @Test
    public void eachTabListsTheServersMatchesAndAWordItLacksShowsTheEmptyState() throws Exception {
        FragmentActivity home = home();
        SearchFragment search = openSearch(home);
        EditText box = search.getView().findViewById(id("mp_search_header_editext"));
        ViewPager pager = search.getView().findViewById(id("view_pager"));

        // Setting the text alone starts the search, with no key press. The box belongs to the
        // search fragment, not to a tab, so each later word is read by whichever tab the pager
        // shows.
        box.setText("foo");
        settle(1000);
        View topics = page(home, TopicSearchFragment.class);
        assertTrue(texts(topics).toString(), texts(topics).contains("#food#"));
        // hot topics answered after the results stay out of them
        shown(home, TopicSearchFragment.class).loadHotTopics();
        settle(500);
        // Once results are shown, a late hot-topics answer must not add its heading to the list.
        assertFalse(texts(topics).toString(), texts(topics).contains("热门搜索"));

        box.setText("qqq");
        settle(1000);
        // A word no topic holds leaves the topic tab on its empty-state message instead of a list.
        assertTrue(texts(topics).toString(), texts(topics).contains("没有找到搜索的话题"));

        box.setText("Zho");
        // The word is typed before the user tab is made current, and that tab must still list
        // matches for it.
        pager.setCurrentItem(1);
        settle(1000);
        assertTrue(texts(page(home, UserSearchFragment.class)).toString(),
                texts(page(home, UserSearchFragment.class)).contains("Zhou"));

        box.setText("Noodles");
        pager.setCurrentItem(2);
        settle(1000);
        // The post texts are joined into one string so that a match inside a longer line still
        // counts.
        assertTrue(texts(page(home, SearchResultFragment.class)).toString(),
                texts(page(home, SearchResultFragment.class)).toString().contains("Noodles, third try"));

        box.setText("lake");
        pager.setCurrentItem(3);
        settle(1000);
        List<String> places = texts(page(home, MapSearchFragment.class));
        // Both places holding lake must be listed; only membership is checked, not their order.
        assertTrue(places.toString(), places.contains("West Lake") && places.contains("Lakeside Road"));

        // An empty box shows the page's history again instead of results, and its search key
        // only asks for a word.
        box.setText("");
        settle(500);
        // Clearing the box must remove the place results, since the page goes back to its history.
        assertFalse(texts(page(home, MapSearchFragment.class)).contains("West Lake"));
        // Pressing the keyboard's search action on the empty box raises a toast instead of running
        // a search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(300);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTopicFoundIsRememberedAndItsPageFollowIsStored() throws Exception {
        FragmentActivity home = home();
        SearchFragment search = openSearch(home);
        ((EditText) search.getView().findViewById(id("mp_search_header_editext"))).setText("foo");
        settle(1000);
        // tagged returns the first visible, clickable view whose tag is a TopicSearchBean, that
        // is, a result row.
        View row = tagged(page(home, TopicSearchFragment.class), TopicSearchBean.class);
        assertNotNull("no topic row", row);
        seen(row).performClick();
        settle(1500);
        TopicFragment topic = shown(home, TopicFragment.class);
        assertNotNull(topic);
        assertTrue(texts(topic.getView()).toString(), texts(topic.getView()).toString().contains("food"));
        // The header shows the topic's own picture and the other topics as related.
        TopicHeaderDetailHolder header = ReflectionHelpers.getField(topic, "headerHolder");
        // The avatar is compared with the URL the store builds for the topic's picture file, so
        // the header must show the server's topic and not a default.
        assertEquals(server.store().url("media/topic_t2.png"), header.getTopicBean().getAvatar());
        assertTrue(texts(topic.getView()).toString(), texts(topic.getView()).containsAll(Arrays.asList("#travel#", "#pets#")));

        // Tapping the header's relation control follows the topic; the follow is then checked in
        // the backend store, not on screen.
        topic.getView().findViewById(id("mp_topic_header_relation")).performClick();
        settle(1000);
        JsonObject food = server.store().topics.get(1);
        // Index 1 of the store's topics must be food; the name is asserted first so that a
        // reordered seed fails here, not on the follower check.
        assertEquals("food", food.get("name").getAsString());
        // The followers array must now hold u1's id as a quoted JSON string.
        assertTrue(food.toString(), food.getAsJsonArray("followers").toString().contains("\"u1\""));

        // After a restart the topic is in the search history, under the hot topics.
        FragmentActivity again = home();
        openSearch(again);
        List<String> shown = texts(page(again, TopicSearchFragment.class));
        // The last two texts of the topic tab are the remembered topic's name and the count line
        // beneath it, so history sits after the hot topics.
        assertEquals("[#food#, 4篇帖子]", shown.subList(shown.size() - 2, shown.size()).toString());
    }

    @Test
    public void aPlaceCardOpensThePlacePageWithThePostsThere() throws Exception {
        FragmentActivity home = home();
        tab(home, 1);
        // placeCard searches the Discover view for a clickable view tagged with a feed head whose
        // location text is exactly West Lake.
        View card = placeCard(shown(home, DiscoveryFragment.class).getView(), "West Lake");
        assertNotNull("no card for West Lake", card);
        card.performClick();
        settle(1500);
        MapTopicFragment place = shown(home, MapTopicFragment.class);
        assertNotNull(place);
        // The hot posts there, then the latest: m1 is the one post at West Lake.
        assertEquals("[热门帖子, m1, 最新动态, m1]", describe(place, MapTopicFragment.class));
        // The map header and the section titles take the grid's full width, a post one of three.
        List<Integer> spans = new ArrayList<>();
        // Position 0 is the map header and positions 1 to 4 follow the four items described above,
        // so on a three-column grid the spans read 3, 3, 1, 3, 1.
        for (int position = 0; position < 5; position++) spans.add(place.spanSizeLookup.getSpanSize(position));
        assertEquals("[3, 3, 1, 3, 1]", spans.toString());
    }

    @Test
    public void placesNearTheDeviceComeFromTheServerAndOneOpensItsPlacePage() throws Exception {
        // Sets the device location the nearby places are answered for, before any screen is built.
        placeDevice(30.259, 120.161);
        FragmentActivity home = home();
        SearchFragment search = openSearch(home);
        ((ViewPager) search.getView().findViewById(id("view_pager"))).setCurrentItem(3, false);
        settle(500);
        // The first row of the place tab, before any history: places near me.
        RecyclerView rows = page(home, MapSearchFragment.class).findViewById(id("mp_search_recycleview"));
        // Clicks the group layout inside the first row, the near-me entry that leads before any
        // history exists.
        seen(rows.getChildAt(0).findViewById(id("search_item_group_layout"))).performClick();
        settle(1500);
        MapLocationFragment near = shown(home, MapLocationFragment.class);
        assertNotNull(near);
        List<String> shown = texts(near.getView());
        assertTrue(shown.toString(), shown.contains("Lakeside Road") && shown.contains("West Lake"));
        // A place held by the server that must stay out of the nearby list.
        assertFalse(shown.contains("Fragrant Hills"));

        // Nearest first.
        View lakeside = tagged(near.getView(), MpPoiBean.class);
        assertNotNull(lakeside);
        assertEquals("Lakeside Road", ((MpPoiBean) lakeside.getTag()).getName());
        seen(lakeside).performClick();
        settle(1500);
        assertEquals("[热门帖子, m6, 最新动态, m6]", describe(shown(home, MapTopicFragment.class), MapTopicFragment.class));
        // Opening the place writes it to the place history; the first row of the query must be
        // Lakeside Road.
        List<MapSearchBean> history = new MapSearchDao(MapSearchBean.class).getQueryBuilder().query();
        assertEquals("Lakeside Road", history.get(0).getMap_name());
    }

    @Test
    public void placeKeywordSearchAndInputTipsAnswerFromTheServersPlaces() throws Exception {
        placeDevice(30.259, 120.161);
        // The place picker, as the publish screen's "add a place" opens it: places near the device.
        Activity picker = Robolectric.buildActivity(PublishLocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishLocationActivity.class)).setup().get();
        settle(1500);
        // The device's fresh fix, after the cached one, adds nothing: the two places, each once.
        fix(30.259, 120.161);
        settle(1500);
        RecyclerView rows = picker.findViewById(id("recycleview"));
        // Exactly two rows: the fix's answer must not add a second copy of either place.
        assertEquals(texts(picker).toString(), 2, rows.getChildCount());
        assertTrue(texts(picker).toString(), texts(picker).contains("Lakeside Road"));
        // "lake" is asked, and "west" typed before its answer shows: only west's places show
        EditText box = picker.findViewById(id("mprecord_location_search_ed"));
        box.setText("lake");
        // Advances the main looper half a second of virtual time and sleeps so other threads run:
        // the lake request is out, but its answer is not yet shown when west replaces it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(500);
        box.setText("west");
        settle(1500);
        List<String> shown = texts(picker);
        // A late answer for lake would bring back Lakeside Road, so its absence shows that only
        // the latest word's answer is used.
        assertTrue(shown.toString(), shown.contains("West Lake") && !shown.contains("Lakeside Road"));
        rows.getChildAt(0).performClick();
        // Picking a row ends the picker, with the chosen place as a serializable extra named data
        // in its result intent.
        assertTrue(picker.isFinishing());
        assertEquals("West Lake", ((MpPoiBean) shadowOf(picker).getResultIntent().getSerializableExtra("data")).getName());

        // Input tips for what is typed: the places whose names hold it, once per task.
        PoiLoader tips = MPLocationManager.get().startSearchTips("lake");
        List<List<MpPoiBean>> answers = new ArrayList<>();
        // Each answer the loader emits is added to answers; the loop below waits up to 100 rounds
        // of settle(50) and stops as soon as one arrives.
        tips.loadPois().subscribe(answers::add);
        for (int i = 0; i < 100 && answers.isEmpty(); i++) settle(50);
        List<String> names = new ArrayList<>();
        for (MpPoiBean tip : answers.get(0)) names.add(tip.getName() + " " + tip.getLatitude());
        // Each tip is rendered as name plus latitude, so the expected string also fixes the order,
        // West Lake before Lakeside Road.
        assertEquals("[West Lake 30.25, Lakeside Road 30.258]", names.toString());
        // A second subscription to the same task must deliver an empty list.
        tips.loadPois().subscribe(answers::add);
        for (int i = 0; i < 100 && answers.size() < 2; i++) settle(50);
        assertTrue(answers.get(1).isEmpty());
    }

    @Test
    public void aSearchWithMoreThanAPageLoadsTheNextAtItsEnd() throws Exception {
        // 25 topics and 25 users hold "sky": a full page of 20, then 5.
        for (int i = 1; i <= 25; i++) {
            JsonObject topic = new JsonObject();
            topic.addProperty("stid", "sky-" + i);
            topic.addProperty("name", "sky" + i);
            // The names sky1 to sky25 are, in this order, what pagesToTheEnd expects once both
            // pages are loaded.
            server.store().topics.add(topic);
            JsonObject user = new JsonObject();
            user.addProperty("suid", "sky-u" + i);
            user.addProperty("nick", "sky" + i);
            server.store().users.put("sky-u" + i, user);
        }
        FragmentActivity home = home();
        SearchFragment search = openSearch(home);
        ((EditText) search.getView().findViewById(id("mp_search_header_editext"))).setText("sky");
        settle(1000);
        // The topic tab is checked first; the user tab is then made current and checked the same
        // way.
        pagesToTheEnd(shown(home, TopicSearchFragment.class));
        ((ViewPager) search.getView().findViewById(id("view_pager"))).setCurrentItem(1);
        settle(1000);
        pagesToTheEnd(shown(home, UserSearchFragment.class));
    }

    /**
     * Checks that a search tab pages through all 25 sky matches. It reads the fragment's private
     * items list, scrolls to the last row so the next page is asked for, waits until found holds
     * 25 names, then asserts their order, that no footer row is left and that a further scroll
     * loads nothing more. getDeclaredField looks only at the fragment's own class, so items must
     * be declared there or NoSuchFieldException is thrown.
     */
    private static void pagesToTheEnd(android.support.v4.app.Fragment page) throws Exception {
        RecyclerView rows = page.getView().findViewById(id("mp_search_recycleview"));
        Field field = page.getClass().getDeclaredField("items");
        field.setAccessible(true);
        // The list held by the fragment is read in place, so later reads of items see the rows
        // appended by the next page.
        List<?> items = (List<?>) field.get(page);
        // Scrolled to the first page's last row, which asks for the next page, which is appended.
        rows.scrollToPosition(items.size() - 1);
        // Polls at most 100 times, 50 ms each, for the list to reach 25 names.
        for (int i = 0; i < 100 && found(items).size() < 25; i++) settle(50);
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 25; i++) expected.add("sky" + i);
        assertEquals(expected, found(items));
        // A short page ends the paging: no loading footer, nothing more asked for.
        assertEquals(items.size(), rows.getAdapter().getItemCount());
        rows.scrollToPosition(items.size() - 1);
        settle(500);
        assertEquals(25, found(items).size());
    }

    /** The topic and user names among the list's rows. */
    private static List<String> found(List<?> items) {
        // Rows of any other type are skipped, so the result holds only names, in list order.
        List<String> out = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof TopicSearchBean) out.add(((TopicSearchBean) item).getTopic_name());
            if (item instanceof UserSearchBean) out.add(((UserSearchBean) item).getUser_name());
        }
        return out;
    }

    @Test
    public void topicHistoryShowsTheTenNewestAndADeletedOneGoes() throws Exception {
        FragmentActivity home = home();
        TopicSearchDao dao = new TopicSearchDao(TopicSearchBean.class);
        // Seeds twelve topics with rising times, t12 newest at 12000, so a ten-row list keeps t12
        // down to t3 and leaves out t1 and t2.
        for (int i = 1; i <= 12; i++) {
            TopicSearchBean seen = new TopicSearchBean();
            seen.setStid("s" + i);
            seen.setTopic_name("t" + i);
            seen.isCache = true;
            seen.setOridebytime(i * 1000L);
            dao.insert(seen);
        }
        openSearch(home);
        View topics = page(home, TopicSearchFragment.class);
        assertEquals("[#t12#, #t11#, #t10#, #t9#, #t8#, #t7#, #t6#, #t5#, #t4#, #t3#]", history(topics).toString());

        RecyclerView rows = topics.findViewById(id("mp_search_recycleview"));
        View newest = null;
        // Takes the first row whose delete control is tagged with its bean; with newest first,
        // that is t12.
        for (int i = 0; i < rows.getChildCount() && newest == null; i++) {
            View delete = rows.getChildAt(i).findViewById(id("mp_search_topic_delet"));
            if (delete != null && delete.getTag() instanceof TopicSearchBean) newest = delete;
        }
        assertEquals("t12", ((TopicSearchBean) newest.getTag()).getTopic_name());
        seen(newest).performClick();
        settle(300);
        // One stored entry is removed, leaving eleven; the list then fills its ten rows from t11
        // down to t2.
        assertEquals(11, dao.getQueryBuilder().query().size());
        assertEquals("[#t11#, #t10#, #t9#, #t8#, #t7#, #t6#, #t5#, #t4#, #t3#, #t2#]", history(topics).toString());
    }

    /** The history rows' names, in the order shown as the list is scrolled through. */
    private static List<String> history(View page) throws InterruptedException {
        List<String> out = new ArrayList<>();
        RecyclerView rows = page.findViewById(id("mp_search_recycleview"));
        // Each position is scrolled into view before it is read, since rows off screen have no
        // view. Only rows holding both a name and a delete control, with the name shown, count as
        // history.
        for (int p = 0; p < rows.getAdapter().getItemCount(); p++) {
            rows.scrollToPosition(p);
            settle(50);
            View row = rows.getLayoutManager().findViewByPosition(p);
            View name = row == null ? null : row.findViewById(id("search_topic_name"));
            if (name != null && row.findViewById(id("mp_search_topic_delet")) != null && name.isShown()) {
                out.add(((android.widget.TextView) name).getText().toString());
            }
        }
        // Scrolls back to the top so that later lookups by child index start again at the first
        // row.
        rows.scrollToPosition(0);
        settle(50);
        return out;
    }

    /**
     * Router interface whose one method, built by YxRouter.createRouterService, yields a call for
     * the route path MyPageSearchUserFragment.
     */
    interface ProfileSearchRouter {
        @RouterPath(path = "MyPageSearchUserFragment")
        RouterCall open();
    }

    /**
     * Opens the user-search screen from a routed fragment: the Discover tab is shown first because
     * the fragment is started from the Discover fragment, then the search bar that appears is
     * returned, or null if none shows.
     */
    private SearchBarFragment profileSearch() throws Exception {
        FragmentActivity home = home();
        tab(home, 1);
        DiscoveryFragment discover = shown(home, DiscoveryFragment.class);
        discover.start((FragmentHolder) new YxRouter().createRouterService(home, ProfileSearchRouter.class)
                .open().getV4Fragment());
        settle(1000);
        SearchBarFragment bar = shown(home, SearchBarFragment.class);
        return bar;
    }

    @Test
    public void userSearchFromAProfileListsMatchingUsersAndOpensOne() throws Exception {
        SearchBarFragment bar = profileSearch();
        assertNotNull(bar);
        ((EditText) bar.getView().findViewById(id("mp_search_header_editext"))).setText("zh");
        settle(1000);
        View row = tagged(bar.getView(), UserSearchBean.class);
        assertNotNull("no user row", row);
        // The first user row for zh belongs to u2.
        assertEquals("u2", ((UserSearchBean) row.getTag()).getSuid());
        seen(row).performClick();
        settle(1000);
        // Opening the user writes u2 at the head of the user search history.
        assertEquals("u2", new UserSearchDao(UserSearchBean.class).getQueryBuilder().query().get(0).getSuid());
    }

    @Test
    public void userSearchTextDeletedToEmptyShowsTheHistoryAgain() throws Exception {
        // Seeds one cached history user with an old time, which must appear once the box is empty.
        UserSearchBean seen = new UserSearchBean();
        seen.setSuid("u9");
        seen.setUser_name("Old friend");
        seen.isCache = true;
        seen.setOridebytime(1000L);
        new UserSearchDao(UserSearchBean.class).insert(seen);
        SearchBarFragment bar = profileSearch();
        EditText box = bar.getView().findViewById(id("mp_search_header_editext"));
        box.setText("zh");
        settle(1000);
        assertEquals("u2", ((UserSearchBean) tagged(bar.getView(), UserSearchBean.class).getTag()).getSuid());
        // Deleting the text with backspace, not the clear button, brings the history back.
        box.setText("");
        settle(1000);
        // With the box empty, the first tagged user row is the seeded u9 from history.
        assertEquals("u9", ((UserSearchBean) tagged(bar.getView(), UserSearchBean.class).getTag()).getSuid());
    }

    /** The items a list screen holds: feed posts by smid, section titles by title. */
    @SuppressWarnings("unchecked")
    private static String describe(Object screen, Class<?> type) throws Exception {
        // The type passed names the class that declares items, so screen must be an instance of
        // it. Items other than posts and titles show as their class's simple name.
        Field field = type.getDeclaredField("items");
        field.setAccessible(true);
        List<String> out = new ArrayList<>();
        for (Object item : (List<Object>) field.get(screen)) {
            if (item instanceof FeedBean) out.add(((FeedBean) item).getSmid());
            else if (item instanceof TopicTileBean) out.add(((TopicTileBean) item).getTitle());
            else out.add(item.getClass().getSimpleName());
        }
        return out.toString();
    }

    /**
     * Depth-first search of the view tree for a clickable view tagged with a FeedHeadBean whose
     * location text equals text; returns the first match, or null if there is none.
     */
    private static View placeCard(View v, String text) {
        if (v.getTag() instanceof FeedHeadBean && ((FeedHeadBean) v.getTag()).location != null
                && text.equals(((FeedHeadBean) v.getTag()).location.getText()) && v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = placeCard(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Shows the Discover tab, taps its search entry, waits a second, and asserts that the search
     * fragment is shown before returning it.
     */
    private static SearchFragment openSearch(FragmentActivity home) throws InterruptedException {
        tab(home, 1);
        DiscoveryFragment discover = shown(home, DiscoveryFragment.class);
        discover.getView().findViewById(id("dis_search_layout")).performClick();
        settle(1000);
        SearchFragment search = shown(home, SearchFragment.class);
        assertNotNull(search);
        return search;
    }

    private static View page(FragmentActivity home, Class<? extends android.support.v4.app.Fragment> type) {
        // If no fragment of that type is shown and shown returns null, the call to getView throws
        // a NullPointerException.
        return shown(home, type).getView();
    }

    /**
     * Depth-first search, with children taken in index order, for the first view tagged with an
     * instance of tag that also has a click listener and is shown; null if none.
     */
    private static View tagged(View v, Class<?> tag) {
        if (tag.isInstance(v.getTag()) && v.hasOnClickListeners() && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tagged(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }
}
