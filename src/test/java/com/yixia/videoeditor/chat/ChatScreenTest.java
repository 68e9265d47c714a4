/*
 * Robolectric tests of the chat features against a local backend server, which each test starts
 * from a JSON stub file. ApiConfig points the app's API requests at that server, u1 is saved as
 * the user before each test, and the user is logged out after. Tests drive real screens: the
 * conversation list, the conversation, new-chat search, the send-to-friends picker, system cards
 * and notification taps. They read results from views, from started intents and from the server's
 * in-memory Store. Replies and IM work arrive asynchronously, so await and awaitValue poll up to
 * 150 times, calling settle between tries to advance the main looper and give other threads time.
 * Views are looked up by resource name through id(), and list rows by a text they contain.
 */
package com.yixia.videoeditor.chat;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.net.request.ApiConfig;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.user.POUser;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.ui.share.itemdata.FriendsItemData;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.ui.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import io.rong.imkit.MpFeedCardItemProvider;
import io.rong.imkit.MpFeedCardMessage;
import io.rong.imkit.MpSystemMessage;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.recommend.RecommentUserFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat jobs, signed in as u1 (who follows u2 "Zhou" and u3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ChatScreenTest {

    /**
     * Started fresh for each test from the same file, so likes, blocks and user changes made by
     * one test do not reach the next.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void logInAgainstFreshBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The stub data path is relative to the working directory the tests run in.
        server = BackendServer.start(new File("stubs/backend/data.json"));
        ApiConfig.setHttpTest(true);
        // Every API client created after this sends its requests to the local server's base URL.
        ApiConfig.setHttpTestDomain(server.baseUrl());
        POUser user = new POUser();
        user.setSuid("u1");
        user.setNick("Lin");
        user.setToken("token-u1");
        // Saves u1 directly as the current user, without waiting for IM. Tests that need a
        // confirmed IM connection call signIn instead.
        UserManager.getInstance().saveUser(user);
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
        UserManager.getInstance().logout(); // the next test starts as a guest
    }

    @Test
    public void chatFromTheEmptyListsFollowedUsersThenATextSentTopsTheList() throws Exception {
        // Signing in through the login path makes sure IM is connected before the list opens.
        signIn("u1", "Lin");
        FragmentActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        View empty = list.findViewById(id("rc_conversation_list_empty_layout"));
        RecyclerView followed = empty.findViewById(id("mRecyclerView"));
        // The followed users fill the empty layout's list asynchronously from the backend, so the
        // test polls for Zhou's row.
        await(() -> row(followed, "Zhou") != null);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Picking a followed user opens the chat with them.
        row(followed, "Zhou").performClick();
        // The click only records a started intent, and the chat activity is built from that intent
        // by the test itself.
        Intent open = shadowOf(list).getNextStartedActivity();
        Activity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        assertEquals("Zhou", ((TextView) chat.findViewById(id("tv_chat_name"))).getText().toString());

        // The first Button found in the chat's views is the send button. Its parent holds the
        // input at index 0 and the button at index 1.
        ViewGroup bar = (ViewGroup) findButton(chat.getWindow().getDecorView()).getParent();
        EditText input = (EditText) bar.getChildAt(0);
        Button send = (Button) bar.getChildAt(1);
        send.performClick(); // nothing typed: nothing is sent
        input.setText("hello Zhou");
        send.performClick();
        ListView messages = findList(chat.getWindow().getDecorView());
        await(() -> messages.getCount() == 1);
        // getView with no recycled view builds the first message's row fresh, as a TextView.
        TextView shown = (TextView) messages.getAdapter().getView(0, null, messages);
        assertEquals("hello Zhou", shown.getText().toString());
        // Masking with END makes the check pass even when other gravity bits are set.
        assertEquals(Gravity.END, shown.getGravity() & Gravity.END); // mine, on the right

        // Back on the list (resumed), the conversation is its first row, with the text.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity again = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ListView rows = again.findViewById(id("rc_list"));
        await(() -> rows.getCount() > 0);
        View first = rows.getAdapter().getView(0, null, rows);
        // The row shows the partner's name and last message in the platform text1 and text2 views.
        assertEquals("Zhou", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("hello Zhou", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());

        // Another user who signs in on the device has none of these on the list; Lin, signed in again, has them.
        for (String[] user : new String[][]{{"u3", "Mei", "0"}, {"u1", "Lin", "1"}}) {
            signIn(user[0], user[1]);
            assertEquals(Integer.parseInt(user[2]), listed().getCount());
        }
    }

    @Test
    public void aNewChatWithSomeoneFoundBySearchOpensTheirChat() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        box.setId(View.generateViewId());
        host.setContentView(box);
        RecommentUserFragment newChat = new RecommentUserFragment();
        // commitNow adds the new-chat fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(box.getId(), newChat).commitNow();

        // Tapping the search field brings up the user search, whose input is then found among the
        // host's views.
        newChat.getView().findViewById(id("mSearchEditView")).performClick();
        settle();
        ((EditText) host.findViewById(id("mpuser_usersearch_title_edittext"))).setText("tao");
        RecyclerView found = host.findViewById(id("recycleview"));
        await(() -> row(found, "Tao") != null && row(found, "Zhou") == null); // u4, whom u1 doesn't follow

        View tao = row(found, "Tao").findViewById(id("user_search_item"));
        // Checks that the clickable item is really laid out with a height, not just present in the
        // tree.
        assertTrue(tao.isShown() && tao.getHeight() > 0);
        tao.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        // The chat is opened by a URI whose last path segment is the conversation type and whose
        // query carries targetId and title.
        assertEquals("private", open.getData().getLastPathSegment());
        assertEquals("u4", open.getData().getQueryParameter("targetId"));
        assertEquals("Tao", open.getData().getQueryParameter("title"));
    }

    @Test
    public void aTextAndAPostCardSentToZhouShowInTheChatAndTopTheListAlsoAfterARestart() throws Exception {
        // Gives u3 the property v = 1 in the server store. Further on, that is what shows Mei as
        // verified.
        server.store().users.get("u3").addProperty("v", 1);
        RongIM.getInstance().startPrivateChat(app, "u2", "Zhou"); // as a profile's "send a message" does
        Activity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup bar = (ViewGroup) findButton(chat.getWindow().getDecorView()).getParent();
        ((EditText) bar.getChildAt(0)).setText("look at this");
        bar.getChildAt(1).performClick();

        // The post's menu sends it to Zhou as a card.
        FeedBean feed = loaded(ApiFactory.createClient().create(FeedApi.class).getFeed("m2"));
        Dialog friends = shareToFriends(feed);
        RecyclerView people = friends.findViewById(id("mRecyclerView"));
        await(() -> row(people, "Zhou") != null);
        row(people, "Zhou").performClick();
        View send = friends.findViewById(id("tv_send"));
        // The send view must be visible and enabled once a person is picked, or the click would do
        // nothing.
        assertTrue("send is not shown and enabled", send.isShown() && send.isEnabled());
        send.performClick();

        RongIM.init(app); // a new process: the app's start reads back what the device keeps
        FragmentActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ListView rows = list.findViewById(id("rc_list"));
        // Exactly one conversation, because the text and the card both went to u2.
        await(() -> rows.getCount() == 1);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Zhou", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        // The row's second line is the card's summary text, not the card's title.
        assertEquals("分享了帖子", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
        // performItemClick runs the list's item click listener, which is expected to start the
        // chat activity.
        rows.performItemClick(first, 0, 0);
        Activity reopened = Robolectric.buildActivity(ConversationActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ListView messages = findList(reopened.getWindow().getDecorView());
        await(() -> messages.getCount() == 2);
        assertEquals("look at this", ((TextView) messages.getAdapter().getView(0, null, messages)).getText().toString());
        // The adapter's items are IM messages, and the second one's content is the card sent from
        // the picker.
        MpFeedCardMessage card = (MpFeedCardMessage) ((Message) messages.getAdapter().getItem(1)).getContent();
        assertEquals("m2", card.getCardId());
        assertEquals(feed.getUser().getSuid(), card.getUserId());
        assertEquals("imageCard", card.getCardType()); // m2 is a picture post

        // The card shows the post's title and picture, likes it on its heart, and opens it on a tap.
        View shown = messages.getAdapter().getView(1, null, messages);
        assertEquals(feed.getDescription(), ((TextView) shown.findViewById(id("tv_feed_title"))).getText().toString());
        assertNotNull(shown.findViewById(id("iv_feed_icon")));
        assertEquals(View.GONE, shown.findViewById(id("rl_video_sign")).getVisibility());
        shown.findViewById(id("iv_liked")).performClick();
        // The like is checked in the server store, keyed by user and post.
        await(() -> Store.has(server.store().likes, "u1", "m2"));
        shown.performClick();
        // Polls, because the tap may start its activity only after asynchronous work.
        Intent detail = awaitValue(() -> shadowOf(reopened).getNextStartedActivity());
        // Routed activity starts carry their arguments in a bundle under the RouterBundle extra.
        assertEquals("m2", detail.getBundleExtra("RouterBundle").getString("smid"));

        // Sent to Mei, with whom there is no conversation yet, found by the search box: it opens
        // one under Mei's name.
        friends = shareToFriends(feed);
        RecyclerView followed = friends.findViewById(id("mRecyclerView"));
        ((EditText) friends.findViewById(id("mpfeed_usersearch_title_edittext"))).setText("Mei");
        await(() -> row(followed, "Mei") != null);
        // Mei is verified: the mark sits small in a corner of her avatar.
        View mark = row(followed, "Mei").findViewById(id("icon_sina_v"));
        View avatar = row(followed, "Mei").findViewById(id("iv_feed_item_user_icon"));
        // The mark's area must be at most a third of the avatar's. For example, a 20 by 20 mark
        // against a 48 by 48 avatar gives 1200 <= 2304.
        assertTrue(mark.isShown() && mark.getWidth() * mark.getHeight() * 3 <= avatar.getWidth() * avatar.getHeight());
        row(followed, "Mei").performClick();
        friends.findViewById(id("tv_send")).performClick();
        // A list reopened now has Mei's new conversation in its first row.
        ListView now = listed();
        assertEquals("Mei", ((TextView) now.getAdapter().getView(0, null, now).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void aSystemCardShowsAsACardThatOpensItsPage() throws Exception {
        String page = server.baseUrl() + "/week";
        // The content of an MpSystemMessage as JSON: a title, a description, an empty image, and
        // an extra whose h5_url is a page on the local server.
        JSONObject content = new JSONObject().put("class", MpSystemMessage.class.getName())
                .put("messageTitle", "This week").put("messageDesc", "Ten posts you liked").put("messageImage", "")
                .put("extra", new JSONObject().put("h5_url", page).toString());
        JSONObject received = new JSONObject().put("type", "PRIVATE").put("targetId", "system").put("title", "Team")
                .put("messages", new JSONArray().put(new JSONObject().put("direction", "RECEIVE").put("content", content)));
        // As the IM server leaves it on the device, read back at the app's start.
        app.getSharedPreferences("rong_im", 0).edit().putString("conversations", new JSONArray().put(received).toString()).commit();
        // Re-initialising IM reads the stored conversations back, as at an app start.
        RongIM.init(app);

        RongIM.getInstance().startPrivateChat(app, "system", "Team");
        Activity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView messages = findList(chat.getWindow().getDecorView());
        await(() -> messages.getCount() == 1);
        View shown = messages.getAdapter().getView(0, null, messages);
        // The ids are written as in the layout.
        assertEquals("This week", ((TextView) shown.findViewById(id("tv_ststem_title"))).getText().toString());
        assertEquals("Ten posts you liked", ((TextView) shown.findViewById(id("tv_ststem_desc"))).getText().toString());
        shown.performClick();
        Intent web = awaitValue(() -> shadowOf(chat).getNextStartedActivity());
        // The web page is opened by route, with its address under loadUrl in the RouterBundle.
        assertEquals(page, web.getBundleExtra("RouterBundle").getString("loadUrl"));
    }

    @Test
    public void sendingToFriendsListsTheLatestChatPartnersFirst() throws Exception {
        FeedBean feed = loaded(ApiFactory.createClient().create(FeedApi.class).getFeed("m2"));
        // With no chats, it lists the users u1 follows.
        RecyclerView followed = shareToFriends(feed).findViewById(id("mRecyclerView"));
        await(() -> row(followed, "Mei") != null);
        assertNotNull(row(followed, "Zhou"));
        // Zhou is chatted with first and last. Latest-first order is therefore Zhou, Tao, Mei,
        // with Zhou listed once.
        String[][] chats = {{"u2", "Zhou"}, {"u3", "Mei"}, {"u4", "Tao"}, {"u2", "Zhou"}};
        for (String[] partner : chats) {
            RongIM.getInstance().startPrivateChat(app, partner[0], partner[1]);
            // Sends with no callbacks, so the test later reads the outcome back from the list
            // screen.
            RongIM.getInstance().sendMessage(Message.obtain(partner[0], Conversation.ConversationType.PRIVATE,
                    TextMessage.obtain("hi")), "hi", null, null);
        }
        ListView list = listed();
        // Waits until the first conversation carries its partner's portrait, which arrives
        // asynchronously, before the picker is opened.
        await(() -> ((Conversation) list.getAdapter().getItem(0)).getPortraitUrl() != null);
        RecyclerView people = shareToFriends(feed).findViewById(id("mRecyclerView"));
        await(() -> row(people, "Mei") != null);
        for (int i = 0; i < 30; i++) {
            settle(); // time for a wrongly fired load-more to append the followings
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < people.getChildCount(); i++) {
            collect(people.getChildAt(i), shown);
        }
        // Drops every other text in the rows and keeps only the three partners' names, in
        // on-screen order.
        shown.retainAll(Arrays.asList("Zhou", "Mei", "Tao"));
        // The recent partners, latest first, each once: no following is appended.
        assertEquals(Arrays.asList("Zhou", "Tao", "Mei"), shown);
        // Each with the partner's picture, as the IM service knows it.
        FriendsItemData zhou = (FriendsItemData) ((BaseHolder) people.getChildViewHolder(row(people, "Zhou"))).getItemData();
        assertEquals(server.store().url("media/avatar_u2.png"), zhou.getUserIconUrl());
    }

    @Test
    public void aPostCardShowsTheVideoMarkOnlyForAVideoAndItsTitleRowOnlyWithATitle() throws Exception {
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MpFeedCardItemProvider provider = new MpFeedCardItemProvider();
        // Each pair is a card type and a title: a video card with no title, then a picture card
        // with one.
        String[][] cards = {{"videoCard", ""}, {"imageCard", "Bread from scratch"}};
        for (String[] each : cards) {
            MpFeedCardMessage card = new MpFeedCardMessage();
            card.setCardId("m9");
            card.setCardImage("");
            card.setCardType(each[0]);
            card.setCardTitle(each[1]);
            // The provider is driven directly, the way the IM list would do it: a fresh row, then
            // a bind with the card wrapped in a UIMessage.
            View row = provider.newView(chat, new FrameLayout(chat));
            provider.bindView(row, 0, card, new UIMessage(Message.obtain("u2", Conversation.ConversationType.PRIVATE, card)));
            boolean video = each[0].equals("videoCard");
            assertEquals(video ? View.VISIBLE : View.GONE, row.findViewById(id("rl_video_sign")).getVisibility());
            assertEquals(video ? View.GONE : View.VISIBLE, row.findViewById(id("ll_feed_title")).getVisibility());
        }
    }

    @Test
    public void partnersMenuBlocksAndUnblocksThemOnTheServerAndOpensTheirDetails() throws Exception {
        RongIM.getInstance().startPrivateChat(app, "u3", "Mei"); // as a profile's "send a message" does
        Activity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        View detail = chat.findViewById(id("iv_user_detail"));
        assertTrue(detail.isShown() && detail.getWidth() > 0 && detail.getHeight() > 0);
        // The expected label of menu item 1 on the first and second opening. Each click on it
        // toggles the block on the server.
        String[] expected = {"拉黑用户", "移除黑名单"};
        for (String item : expected) {
            chat.findViewById(id("iv_user_detail")).performClick();
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            // The label is read from the menu's own list adapter at index 1.
            assertEquals(item, menu.getListView().getAdapter().getItem(1));
            shadowOf(menu).clickOnItem(1);
            boolean blocking = item.equals(expected[0]);
            // Both the server's block set and the latest toast must agree with the direction of
            // the toggle.
            await(() -> Store.has(server.store().blocks, "u1", "u3") == blocking);
            await(() -> (blocking ? "加入黑名单成功" : "已移除黑名单").equals(ShadowToast.getTextOfLatestToast()));
        }
        chat.findViewById(id("iv_user_detail")).performClick();
        // Menu item 0 opens the partner's details.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent details = shadowOf(chat).getNextStartedActivity();
        assertEquals("io.rong.imkit.ChatUserDetailActivity", details.getComponent().getClassName());
        assertEquals("u3", details.getBundleExtra("RouterBundle").getString("suid"));
        Activity partner = Robolectric.buildActivity(io.rong.imkit.ChatUserDetailActivity.class, details).setup().get();
        await(() -> "Mei".equals(((TextView) partner.findViewById(id("tv_user_nick"))).getText().toString()));
    }

    @Test
    public void tappingAChatNotificationOpensTheAppWhichOpensThatChat() throws Exception {
        // A broadcast of the IM push's click action, carrying the conversation's type, partner and
        // text.
        Intent tapped = new Intent(PushMessageReceiver.ACTION_CLICKED).putExtra("conversationType", "private")
                .putExtra("targetId", "u3").putExtra("targetUserName", "Mei").putExtra("pushContent", "hi");
        app.sendBroadcast(tapped); // as the IM push sends it, to the receiver the manifest names
        Intent home = awaitValue(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("rong", false));
        // The home intent marks where it came from with rong = true and type 200.
        assertEquals(200, home.getIntExtra("type", -1));

        Robolectric.buildActivity(HomeActivity.class, home).setup();
        // Drains started intents until one with a rong-scheme URI appears, skipping any others
        // that home's setup started.
        Intent chat = awaitValue(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getData() != null && "rong".equals(i.getData().getScheme())) {
                    return i;
                }
            }
            return null;
        });
        assertEquals("u3", chat.getData().getQueryParameter("targetId"));
        assertEquals("Mei", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void aPostCardsHeartAgainTakesTheLikeBackAndADoubleTapOnlyLikes() throws Exception {
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MpFeedCardMessage card = new MpFeedCardMessage();
        card.setCardId("m9");
        card.setCardType("imageCard");
        card.setUserId("u2");
        card.setCardImage("");
        MpFeedCardItemProvider provider = new MpFeedCardItemProvider();
        View row = provider.newView(chat, new FrameLayout(chat));
        // Binds a picture card for post m9 by u2 directly, without a chat screen or IM message
        // list.
        provider.bindView(row, 0, card, new UIMessage(Message.obtain("u2", Conversation.ConversationType.PRIVATE, card)));

        row.findViewById(id("iv_liked")).performClick();
        await(() -> Store.has(server.store().likes, "u1", "m9"));
        row.findViewById(id("iv_liked")).performClick(); // the heart again takes the like back
        await(() -> !Store.has(server.store().likes, "u1", "m9"));

        View picture = row.findViewById(id("iv_feed_icon"));
        // Two clicks in a row on the picture count as a double tap.
        picture.performClick();
        picture.performClick(); // a double tap likes
        await(() -> Store.has(server.store().likes, "u1", "m9"));
        picture.performClick();
        picture.performClick(); // and never takes a like back
        // Gives any unlike wrongly sent by the second double tap time to reach the server before
        // the final check.
        for (int i = 0; i < 40; i++) {
            settle();
        }
        assertTrue(Store.has(server.store().likes, "u1", "m9"));
    }

    /** Signs in as the app's login does, which connects IM as that user. */
    private static void signIn(String suid, String nick) throws Exception {
        // A one-element array, so the anonymous callback can set it.
        final boolean[] connected = {false};
        // The callback is registered before the user is saved, so the connect result triggered by
        // saving is not missed.
        ChatManager.getInstance().addLoadCallback(new com.yixia.component.CallbackHost.LoadCallback() {
            @Override public void onFinish() { }
            @Override public void onSuccess() { connected[0] = true; }
            @Override public void onError(Throwable error) { }
        });
        POUser user = new POUser();
        user.setSuid(suid);
        user.setNick(nick);
        user.setToken("token-" + suid);
        com.yixia.videoeditor.user.login.core.SinaLoginManager.saveLoginUser(user);
        // Polls until IM reports success. If it never connects, this fails with "timed out".
        await(() -> connected[0]);
    }

    /** The friends picker of the post's menu ("send to friends"). */
    private Dialog shareToFriends(FeedBean feed) throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Builds the post's menu on a fresh host screen. The other arguments are left null or
        // default.
        Dialog menu = FeedLinkHelper.createFeedPopup(screen, feed, 0, null, null, null, null, new BaseFragment(), true);
        menu.findViewById(id("share_friend")).performClick();
        settle();
        // The picker is taken to be the latest dialog shown after the click.
        return ShadowDialog.getLatestDialog();
    }

    /** The rows of the conversation list screen, opened now. */
    private ListView listed() {
        ListView rows = Robolectric.buildActivity(ConversationListActivity.class).setup().get().findViewById(id("rc_list"));
        // Runs pending main-thread work, so rows already known locally are in the adapter. It does
        // not wait for network replies.
        shadowOf(Looper.getMainLooper()).idle();
        return rows;
    }

    /**
     * Enqueues the call and polls until onComplete delivers a value. A failed call leaves out
     * empty, so this fails with "timed out".
     */
    private static <T> T loaded(com.yixia.base.net.request.ApiCall2<T> call) throws Exception {
        final List<T> out = new ArrayList<>();
        call.enqueue(new ApiCallback<T>() {
            @Override public void onStart() { }
            @Override public void onComplete(T t) { out.add(t); }
            @Override public void onFailed(Throwable throwable) { }
            @Override public void onCancel() { }
            @Override public void onEnd() { }
        });
        return awaitValue(() -> out.isEmpty() ? null : out.get(0));
    }

    /** The row of the list showing that text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> inRow = new ArrayList<>();
            collect(list.getChildAt(i), inRow);
            if (inRow.contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Collects the non-empty texts of TextViews in the subtree, depth-first. EditTexts are
     * skipped, so typed search text never makes a row match.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first search for the first Button in the tree, or null if there is none.
     */
    private static Button findButton(View v) {
        if (v instanceof Button) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first ListView in the tree, or null if there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /**
     * Resolves an id resource by name in the app's package. getIdentifier returns 0 for an unknown
     * name.
     */
    private int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /**
     * Polls up to 150 times with settle between tries, which is 3 s of looper time and about 1.5 s
     * of real sleep. It then checks once more, so a timeout fails with "timed out".
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150; i++) {
            if (condition.call()) {
                return;
            }
            settle();
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * The same polling as await, but for a non-null value, which it returns.
     */
    private static <T> T awaitValue(Supplier<T> value) throws Exception {
        for (int i = 0; i < 150; i++) {
            T v = value.get();
            if (v != null) {
                return v;
            }
            settle();
        }
        T v = value.get();
        assertNotNull("timed out", v);
        return v;
    }

    /**
     * Like the JDK Supplier, except get may throw, so lambdas can call throwing test code.
     */
    private interface Supplier<T> {
        T get() throws Exception;
    }

    /**
     * Advances the main looper's clock by 20 ms, running what falls due, then sleeps 10 ms of real
     * time so other threads can make progress.
     */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(10);
    }
}
