/*
 * Exercises post, profile and QR-card sharing and the in-app web page under Robolectric with
 * native graphics, against a backend loaded from a JSON data file and signed in as u1. Tests click
 * through screens, then wait for the activities the app starts, read the share data from their
 * intent extras, and check the backend store for what was posted or linked. started moves every
 * intent Robolectric recorded into a list and hands out the first stored one for a package, so the
 * others stay for later calls. await polls a value while advancing the main looper. Teardown
 * clears login listeners and the WeChat API holder so no state crosses tests.
 */
package com.yixia.share;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.yixia.base.net.callback.ApiCallback;
import com.yixia.base.account.UserManager;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.action.FeedApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static com.yixia.videoeditor.user.UserScreens.click;
import static com.yixia.videoeditor.user.UserScreens.profile;
import static com.yixia.videoeditor.user.UserScreens.signIn;
import static com.yixia.videoeditor.user.UserScreens.start;
import static com.yixia.videoeditor.user.UserScreens.text;
import static com.yixia.videoeditor.user.UserScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a post to WeChat and QQ through the SDK stand-ins, and the in-app web page's bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndWebTest {

    /**
     * Backend for the current test, started in setup and stopped in teardown.
     */
    private BackendServer server;
    /**
     * The backend's store, read to check posts, links and media the app produced.
     */
    private Store store;
    private Application app;

    @Before
    public void signInAgainstFreshBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test loads a new backend from the same data file, so stored posts and links start
        // from the file's contents every time.
        server = BackendServer.start(new File("stubs/backend/data.json"));
        store = server.store();
        // As in a fresh process, no screen left by an earlier test listens for logins.
        UserManager.getInstance().loginListeners.clear();
        // Signs in as u1, named Lin, with a phone number, against the new backend.
        signIn(server, "u1", "Lin", "13800000001");
        // A device runs Fresco's native code; here its Java paths decode the post's picture.
        Fresco.shutDown();
        // Shutting Fresco down first means initialize installs this configuration in place of any
        // pipeline set up earlier.
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).experiment().setNativeCodeDisabled(true).build());
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
        UserManager.getInstance().loginListeners.clear();
        UserManager.getInstance().logout();
        // Drops the WeChat API kept in the share holder so the next test does not reuse it.
        ShareSdkHolder.wxApi = null;
    }

    @Test
    public void theQrCardFromSettingsCodesTheProfileLinkAndItsPictureIsSharedToWeChat() throws Exception {
        Activity page = profile("u1");
        click(page, "img_setting");
        click(page, "setting_QRcode");
        ImageView code = (ImageView) view(page, "qrcode");
        Bitmap card = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // decodeQr reads the card's pixels with ZXing; the code must hold u1's profile link.
        assertEquals("http://in.videoapp.example/personal/index/u1.htm", decodeQr(card));

        // WeChat gets the card as a picture (watermarked by ShareHelper as picture shares are).
        click(page, "weixin");
        // The WeChat intent is picked out by package. Its image bytes must decode to a picture of
        // the card's size, so the watermark may change pixels but not the dimensions.
        Intent toWeChat = await(() -> started("com.tencent.mm"));
        byte[] sent = toWeChat.getByteArrayExtra("_wximageobject_imageData");
        Bitmap picture = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(card.getWidth(), picture.getWidth());
        assertEquals(card.getHeight(), picture.getHeight());
        // Scene 0 is a chat; Moments is scene 1, as the post test checks.
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // WeChat's reply is the intent back to this app's package; building the callback activity
        // from it shows the success toast.
        Robolectric.buildActivity(WxCallBackActivity.class, started(app.getPackageName())).setup();
        assertEquals(app.getString(id("share_operation_success", "string")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProfileSharedToWeiboLinksWeiboFirstThenItsTextAndPictureArePostedToWeibo() throws Exception {
        Activity page = profile("u3");
        // Waits until the title shows u3's name, so the menu is opened for a loaded profile.
        await(() -> "Mei".equals(text(page, "titleText")) ? true : null);
        click(page, "titleRight");
        // Taps the Weibo entry of the share dialog once the dialog holds it.
        await(() -> ShadowDialog.getLatestDialog().<View>findViewById(id("sina_weibo"))).performClick();
        // Not linked to Weibo yet: the app links it first (the Weibo stand-in signs in).
        Intent link = await(() -> started(app.getPackageName()));
        // The first intent back to the app is the Weibo binding screen, not the composer.
        assertEquals("com.yixia.videoeditor.user.login.ui.BindWeiboActivity", link.getComponent().getClassName());
        Activity linking = start(link);
        // Binding is done once that activity is finishing.
        await(() -> linking.isFinishing() ? true : null);

        // The menu opens for a tap half a second after the last one (the app's click throttle).
        await(() -> {
            // The tap is retried inside the poll until the throttle lets the menu open and the
            // dialog's Weibo entry can be found.
            view(page, "titleRight").performClick();
            return ShadowDialog.getLatestDialog().<View>findViewById(id("sina_weibo"));
        }).performClick();
        Intent compose = await(() -> started(app.getPackageName()));
        Activity editor = start(compose);
        EditText words = editor.findViewById(id("share_sinaweibo_dialog_text_edit"));
        // The composer opens with the app's default text, which names Mei.
        assertEquals("@Mei在INS等你，一起发现有趣的灵魂", words.getText().toString());
        // A newline is typed on purpose, to see how it is joined when posted.
        words.setText("Mei's cats\nare here");
        editor.findViewById(id("share_sinaweibo_dialog_submit")).performClick();

        await(() -> store.weiboPosts.size() == 1 ? true : null);
        String[] post = store.weiboPosts.get(0);
        assertEquals("u1", post[0]);
        // The newline becomes a space and the profile link plus a trailing space follow: "Mei's
        // cats\nare here" is stored as "Mei's cats are here" + link + " ".
        assertEquals("Mei's cats are herehttp://in.videoapp.example/personal/index/u3.htm ", post[1]);
        // The picture posted is u3's avatar URL from the store.
        assertEquals(store.url("media/avatar_u3.png"), post[2]);
        await(() -> editor.isFinishing() ? true : null);
        assertEquals(app.getString(id("share_operation_success", "string")), ShadowToast.getTextOfLatestToast());

        // A share of one of the app's pictures goes up through the Weibo SDK, picture and text.
        com.yixia.bean.share.POShare picture = new com.yixia.bean.share.POShare();
        picture.setTitle("Cats");
        // resId names a bundled drawable as the picture source for this share.
        picture.resId = id("mpfeed_qrcode_share_tips", "drawable");
        ShareHelper.from(picture).shareToSina(page);
        Activity upload = start(await(() -> started(app.getPackageName())));
        upload.findViewById(id("share_sinaweibo_dialog_submit")).performClick();
        await(() -> store.weiboPosts.size() == 2 ? true : null);
        assertEquals("u1", store.weiboPosts.get(1)[0]);
        assertTrue(store.weiboPosts.get(1)[1].startsWith("Cats"));
        // The stored picture URL is turned back into the store's media name by cutting off the
        // media prefix, and the kept bytes must decode to a picture 110 pixels wide.
        byte[] kept = store.media(store.weiboPosts.get(1)[2].substring(store.url("media/").length()));
        assertEquals(110, BitmapFactory.decodeByteArray(kept, 0, kept.length).getWidth());
        await(() -> upload.isFinishing() ? true : null);
    }

    @Test
    public void aPageLinksWeiboAndSharesItselfToWeChatThroughTheBridge() throws Exception {
        WebView view = aboutPage();
        // A bindWeibo bridge call with empty data starts the same binding screen as the profile
        // share.
        call(view, "bindWeibo", "");
        Intent link = await(() -> started(app.getPackageName()));
        assertEquals("com.yixia.videoeditor.user.login.ui.BindWeiboActivity", link.getComponent().getClassName());
        Activity linking = start(link);
        await(() -> linking.isFinishing() ? true : null);
        // The page is told, with the user now linked to Weibo.
        await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("bindWeiboCallBack") ? true : null);
        // The callback script must carry u1's Weibo token as the store now holds it.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains(store.weibo.get("u1").get("weiboToken").getAsString()));

        // shareWay 1: a link to a WeChat chat, with the page's icon as its thumbnail.
        call(view, "share", "{\"shareWay\":1,\"data\":{\"shareType\":0,\"shareContent\":"
                + "{\"link\":\"http://in.sampleapp.example/event\",\"linkTitle\":\"Summer event\","
                + "\"linkDesc\":\"Join us\",\"linkIconUrl\":\"" + store.url("media/avatar_u2.png") + "\"}}}");
        Intent toWeChat = await(() -> started("com.tencent.mm"));
        assertEquals("http://in.sampleapp.example/event", toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("Summer event", toWeChat.getStringExtra("_wxobject_title"));
        assertEquals("Join us", toWeChat.getStringExtra("_wxobject_description"));
        // A non-empty thumbnail shows the icon URL was fetched and encoded.
        assertTrue(toWeChat.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    /** The about page, opened from Settings. */
    private WebView aboutPage() throws Exception {
        Activity page = profile("u1");
        click(page, "img_setting");
        click(page, "setting_about");
        // Takes the intent Settings recorded instead of letting it run; start then builds that
        // activity.
        Intent open = shadowOf(page).getNextStartedActivity();
        assertNotNull("settings opened no page", open);
        // find returns the first WebView in tree order under the new activity's decor view.
        WebView view = find(start(open).getWindow().getDecorView(), WebView.class);
        // The page loads, as a browser would finish it.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        return view;
    }

    /** A bridge call as the page's script makes it. */
    private static void call(WebView view, String handler, String data) throws Exception {
        // Gets the object registered under JsBridgeNative and calls postMessage reflectively,
        // since its class is not typed here. No callbackId is sent, so no answer is expected.
        Object pageEnd = shadowOf(view).getJavascriptInterface("JsBridgeNative");
        pageEnd.getClass().getMethod("postMessage", String.class).invoke(pageEnd,
                new JSONObject().put("handlerName", handler).put("data", data).toString());
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        // Copies every pixel row by row into one array whose stride is the width, as
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white for the reader; decode throws
        // if no QR code is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void aPostSharedToEachTargetHandsOnItsPictureTitleAndLinkAndShowsTheResult() throws Exception {
        // m2 is a picture post: WeChat gets the picture itself (watermarked), QQ a link card.
        FeedBean feed = load(ApiFactory.createClient().create(FeedApi.class).getFeed("m2"));
        // A bare activity hosts the share popup.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // Each target gets a popup built again from the same arguments.
        Dialog menu = FeedLinkHelper.createFeedPopup(screen, feed, 0, null, null, null, null, new BaseFragment(), false);
        menu.findViewById(id("weixin")).performClick();
        Intent toWeChat = await(() -> started("com.tencent.mm"));
        assertTrue(toWeChat.getByteArrayExtra("_wximageobject_imageData").length > 0);
        assertTrue(toWeChat.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1)); // a chat, not Moments
        // WeChat's answer comes back to the app's callback screen, which says the share worked.
        Intent answer = started(app.getPackageName());
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", answer.getComponent().getClassName());
        Robolectric.buildActivity(WxCallBackActivity.class, answer).setup();
        assertEquals(app.getString(id("share_operation_success", "string")), ShadowToast.getTextOfLatestToast());

        menu = FeedLinkHelper.createFeedPopup(screen, feed, 0, null, null, null, null, new BaseFragment(), false);
        menu.findViewById(id("qq")).performClick();
        Intent toQq = await(() -> started("com.tencent.mobileqq"));
        assertEquals(feed.getDescription(), toQq.getStringExtra("title"));
        // The summary wraps the author's nick in the app's fixed prefix and brackets.
        assertEquals("来自[" + feed.getUser().getNick() + "]", toQq.getStringExtra("summary"));
        assertTrue(toQq.getStringExtra("targetUrl"), toQq.getStringExtra("targetUrl").contains("m2"));
        // imageUrl is the large picture of the post's first media item.
        assertEquals(feed.getMeta_data().get(0).getPics().getL(), toQq.getStringExtra("imageUrl"));

        // Moments gets the same picture, to the timeline; QZone a link card with its picture list.
        menu = FeedLinkHelper.createFeedPopup(screen, feed, 0, null, null, null, null, new BaseFragment(), false);
        menu.findViewById(id("weixin_friends")).performClick();
        Intent toMoments = await(() -> started("com.tencent.mm"));
        assertEquals(1, toMoments.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(toMoments.getByteArrayExtra("_wximageobject_imageData").length > 0);
        menu = FeedLinkHelper.createFeedPopup(screen, feed, 0, null, null, null, null, new BaseFragment(), false);
        menu.findViewById(id("qq_zone")).performClick();
        Intent toQzone = await(() -> started("com.tencent.mobileqq"));
        // QZone is told apart from QQ by the intent's data URI.
        assertEquals("mqqapi://share/to_qzone", toQzone.getDataString());
        assertEquals(feed.getDescription(), toQzone.getStringExtra("title"));
        // QQ and QZone get the same post link.
        assertEquals(toQq.getStringExtra("targetUrl"), toQzone.getStringExtra("targetUrl"));
        // QZone receives the picture as a list; String.valueOf of a one-element list gives the URL
        // in brackets.
        assertEquals("[" + feed.getMeta_data().get(0).getPics().getL() + "]",
                String.valueOf(toQzone.getStringArrayListExtra("imageUrl")));
    }

    @Test
    public void theAboutPageFromSettingsLoadsItsUrlAndAnswersThePagesBridgeCallsAndLinks() throws Exception {
        WebView view = aboutPage();
        assertNotNull(view);
        // Only the start of the loaded URL is checked; whatever follows the state index path may
        // vary.
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl()
                .startsWith("http://in.sampleapp.example/state/index"));

        // The page asks for the user through the bridge, as its script does.
        Object pageEnd = shadowOf(view).getJavascriptInterface("JsBridgeNative");
        // getUser carries callbackId cb_1; the answer comes back as script naming that id.
        pageEnd.getClass().getMethod("postMessage", String.class).invoke(pageEnd,
                new JSONObject().put("handlerName", "getUser").put("data", "").put("callbackId", "cb_1").toString());
        await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("cb_1") ? true : null);
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // Takes the text between the first open and the last close parenthesis as the call's
        // argument. If that argument is a quoted string, nextValue unquotes it and the second
        // parse reads the message object inside.
        String message = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        JSONObject answer = new JSONObject(new org.json.JSONTokener(message).nextValue().toString());
        assertEquals("cb_1", answer.getString("responseId"));
        assertTrue(answer.getString("responseData"), answer.getString("responseData").contains("u1"));

        // The page asks whether the user may act, then opens the wallet and another page.
        pageEnd.getClass().getMethod("postMessage", String.class).invoke(pageEnd,
                new JSONObject().put("handlerName", "checkLogin").put("data", "{}").put("callbackId", "cb_2").toString());
        await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("cb_2") ? true : null);
        // checkLogin answers true for the signed-in user.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("true"));
        pageEnd.getClass().getMethod("postMessage", String.class).invoke(pageEnd,
                new JSONObject().put("handlerName", "openBurseWeb").put("data", "").toString());
        Intent wallet = await(() -> started(app.getPackageName()));
        // The wallet opens through the router: the intent's RouterBundle names the fragment class.
        assertEquals("com.yixia.videoeditor.user.burse.FragmentBurseWeb",
                wallet.getBundleExtra("RouterBundle").getString("fragmentClsName"));
        pageEnd.getClass().getMethod("postMessage", String.class).invoke(pageEnd, new JSONObject()
                .put("handlerName", "openOtherWeb").put("data", "http://in.sampleapp.example/rank").toString());
        Intent other = await(() -> started(app.getPackageName()));
        // For openOtherWeb the data is the URL itself, handed on as loadUrl.
        assertEquals("http://in.sampleapp.example/rank", other.getBundleExtra("RouterBundle").getString("loadUrl"));

        // The page shares itself to QZone through the bridge (shareWay 4, a link).
        pageEnd.getClass().getMethod("postMessage", String.class).invoke(pageEnd, new JSONObject()
                .put("handlerName", "share").put("data", "{\"shareWay\":4,\"data\":{\"shareType\":0,\"shareContent\":"
                        + "{\"link\":\"http://in.sampleapp.example/event\",\"linkTitle\":\"Summer event\","
                        + "\"linkDesc\":\"Join us\",\"linkIconUrl\":\"http://in.sampleapp.example/icon.png\"}}}").toString());
        Intent toQzone = await(() -> started("com.tencent.mobileqq"));
        assertEquals("Summer event", toQzone.getStringExtra("title"));
        assertEquals("Join us", toQzone.getStringExtra("summary"));
        assertEquals("http://in.sampleapp.example/event", toQzone.getStringExtra("targetUrl"));

        // Links the page follows: web pages stay in the view, other links go to the app on the device
        // that takes them (a dialer here), and stay in the view when there is none.
        android.content.pm.ResolveInfo dialer = new android.content.pm.ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "com.example.dialer.Dial";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("tel:10086")), dialer);
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        // false keeps http pages and schemes no app resolves inside the view; true means the
        // client handed the tel link to the resolved app.
        assertFalse(client.shouldOverrideUrlLoading(view, "http://in.sampleapp.example/state/terms"));
        assertFalse(client.shouldOverrideUrlLoading(view, "nosuchapp://open"));
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        // The dialer intent has neither package nor component, so started finds it under the empty
        // package name.
        assertEquals("tel:10086", started("").getDataString());
    }

    /**
     * Intents taken from Robolectric but not yet claimed by a started call; JUnit builds a new
     * test instance for each test, so it starts empty every time.
     */
    private final List<Intent> started = new ArrayList<>();

    /** The latest activity started for that package (the apps' and this app's; "" for none named), or null. */
    private Intent started(String pkg) {
        // Moves every newly started intent into the list first, so none is missed by a later call.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        for (Intent i : started) {
            // The target is the explicit package, else the component's package, else the empty
            // string.
            String target = i.getPackage() != null ? i.getPackage() : i.getComponent() != null ? i.getComponent().getPackageName() : "";
            if (pkg.equals(target)) {
                // Removing and returning at once ends the loop, so the list is never iterated
                // again after the change.
                started.remove(i);
                return i;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T load(com.yixia.base.net.request.ApiCall2<T> call) throws Exception {
        final List<T> out = new ArrayList<>();
        // Collects the first completed value; failure and cancel add nothing, so await then times
        // out and the test fails.
        call.enqueue(new ApiCallback<T>() {
            @Override public void onStart() { }
            @Override public void onComplete(T t) { out.add(t); }
            @Override public void onFailed(Throwable throwable) { }
            @Override public void onCancel() { }
            @Override public void onEnd() { }
        });
        return await(() -> out.isEmpty() ? null : out.get(0));
    }

    private int id(String name) {
        // Looks up name as an id resource.
        return id(name, "id");
    }

    private int id(String name, String type) {
        // getIdentifier gives 0 when the app's package has no resource of that name and type.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    private static <T> T await(Callable<T> value) throws Exception {
        // Polls up to 200 times; each round idles the main looper 20 ms of virtual time and sleeps
        // 10 ms for other threads, about 4 virtual seconds and 2 real seconds in all.
        for (int i = 0; i < 200; i++) {
            T v = value.call();
            if (v != null) {
                return v;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // One last call after the loop, asserted non-null, turns a timeout into a failure naming
        // it.
        T v = value.call();
        assertNotNull("timed out", v);
        return v;
    }
}
