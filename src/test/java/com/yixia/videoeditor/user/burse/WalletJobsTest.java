/*
 * Runs the wallet flow end to end against a fresh BackendServer for each test, whose Store the
 * test seeds and then checks. The test opens the wallet from the profile page and drives its
 * WebView by calling the page's JavaScript bridge object directly. It reads the app's replies from
 * the last script the WebView evaluated. Screens the wallet starts are caught as recorded intents,
 * built with start() or buildActivity, and their results are handed back through receiveResult.
 * The test then follows the dialogs to the leaderboard, and ends on the settings money page, which
 * has to know that a withdrawal was already made.
 */
package com.yixia.videoeditor.user.burse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yixia.base.account.UserManager;
import com.yixia.base.utils.DateUtil;
import com.yixia.share.ShareSdkHolder;
import com.yixia.share.WxCallBackActivity;
import com.yixia.video.videoeditor.view.RedMoneyRankDialog;
import com.yixia.widget.dialog.ConfirmDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import backend.BackendServer;
import backend.Store;

import static com.yixia.videoeditor.user.UserScreens.app;
import static com.yixia.videoeditor.user.UserScreens.await;
import static com.yixia.videoeditor.user.UserScreens.click;
import static com.yixia.videoeditor.user.UserScreens.clickText;
import static com.yixia.videoeditor.user.UserScreens.id;
import static com.yixia.videoeditor.user.UserScreens.profile;
import static com.yixia.videoeditor.user.UserScreens.settle;
import static com.yixia.videoeditor.user.UserScreens.signIn;
import static com.yixia.videoeditor.user.UserScreens.start;
import static com.yixia.videoeditor.user.UserScreens.text;
import static com.yixia.videoeditor.user.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet page: binding WeChat and withdrawing through the bridge, then the leaderboard. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletJobsTest {

    /**
     * Each test gets its own server and Store from the same data file, so balances, accounts and
     * withdrawals changed here never reach another test.
     */
    private BackendServer server;
    private Store store;

    @Before
    public void signInAgainstFreshBackend() throws Exception {
        server = BackendServer.start(new File("stubs/backend/data.json"));
        store = server.store();
        // signIn points ApiConfig at this server and saves u1 with token "token-u1"; the phone
        // given here is the key the SMS captcha is stored under later.
        signIn(server, "u1", "Lin", "13800000001");
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
        // The process as the next test expects it: a guest, and no WeChat API bound to this test's screens.
        UserManager.getInstance().logout();
        // The field is static, so clearing it keeps a WeChat API made for this test's activities
        // from being used by the next one.
        ShareSdkHolder.wxApi = null;
    }

    @Test
    public void aWithdrawalToWeChatIsPaidFromTheServerBalanceAndTheFirstShowsTheLeaderboard() throws Exception {
        // Seeds 20.0, which the page must render as "20.00"; the 5 withdrawn later leaves 15.0,
        // checked in the Store and on both pages.
        store.balances.put("u1", 20.0);
        JsonObject award = new JsonObject();
        award.addProperty("suid", "u2");
        // Dated today so that it counts as the day's award; the amount 1250 is asserted at the end
        // as "12.50元", two decimal places from the integer.
        award.addProperty("date", DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"));
        award.addProperty("amount", 1250);
        store.config.getAsJsonObject("clock").getAsJsonArray("records").add(award);

        Activity page = profile("u1");
        click(page, "red_packet");
        // Robolectric only records startActivity, so the wallet intent is taken from the queue and
        // built by hand with start().
        Intent open = shadowOf(page).getNextStartedActivity();
        assertNotNull("the profile opened no wallet", open);
        Activity wallet = start(open);
        // find returns the first WebView in a depth-first walk of the window's views.
        WebView view = find(wallet.getWindow().getDecorView(), WebView.class);
        assertNotNull(view);
        // The page loads, as a browser would finish it.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());

        // The page asks for the wallet, and is given the server's balance.
        call(view, "loadMineBurseInfo", "");
        // lastJs only holds the most recent script, so each check has to come before the next
        // bridge call replaces it.
        await(() -> lastJs(view).contains("renderMineBurse"));
        assertTrue(lastJs(view), lastJs(view).contains("20.00"));

        // The page binds WeChat: the WeChat stand-in answers the sign-in at the app's callback
        // screen, whose code the server takes as the account withdrawals go to.
        call(view, "chooseWxPayment", "");
        // getNextStartedActivity removes the intent from the queue, so each screen's intent is
        // read exactly once.
        Intent wxAnswer = shadowOf(wallet).getNextStartedActivity();
        assertNotNull("no WeChat sign-in", wxAnswer);
        assertEquals(app().getPackageName() + ".wxapi.WXEntryActivity", wxAnswer.getComponent().getClassName());
        // Creating and resuming the callback activity with the recorded intent makes it deliver
        // the sign-in code to the app.
        Robolectric.buildActivity(WxCallBackActivity.class, wxAnswer).setup(); // the alias's target
        await(() -> lastJs(view).contains("chooseWxPaymentCallbackV2"));
        assertNotNull(store.wxAccounts.get("u1"));

        // Withdrawing 5 yuan asks for the phone's SMS captcha first.
        call(view, "applyWithDrawCashByWx", "5");
        Intent verify = shadowOf(wallet).getNextStartedActivity();
        assertNotNull("no phone check", verify);
        Activity check = start(verify);
        click(check, "send_captcha");
        // The server keys captchas by phone number, which is why this waits on the signed-in
        // user's number.
        await(() -> store.captchas.containsKey("13800000001"));
        type(check, "captcha", store.captchas.get("13800000001"));
        click(check, "tv_next_step");
        // The check screen has to finish before its result intent is final; only then is that
        // result passed to the wallet's onActivityResult.
        await(check::isFinishing);
        shadowOf(wallet).receiveResult(verify, Activity.RESULT_OK, shadowOf(check).getResultIntent());

        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // 20.0 - 5 = 15.0; the comparison allows a delta for floating point.
        assertEquals(15.0, store.balances.get("u1"), 0.001);
        assertEquals(1, store.withdrawals.size());
        // Element 1 of each withdrawal record holds the account paid, and it must be the code that
        // WeChat binding stored.
        assertEquals(store.wxAccounts.get("u1"), store.withdrawals.get(0)[1]);
        await(() -> lastJs(view).contains("renderMineBurse") && lastJs(view).contains("15.00"));

        // The first withdrawal's notice leads to the leaderboard, which shows the day's top award.
        clickText(ShadowDialog.getLatestDialog(), "确定");
        await(() -> ShadowDialog.getLatestDialog() instanceof RedMoneyRankDialog);
        Dialog rank = ShadowDialog.getLatestDialog();
        assertTrue(rank.isShowing());
        // The info row becomes visible only after its data arrives, so the test polls for it
        // before reading the text.
        await(() -> rank.findViewById(id("shot_activity_bang_info_ll", "id")).getVisibility() == View.VISIBLE);
        TextView info = rank.findViewById(id("shot_activity_bang_info_tv", "id"));
        // Built from u2's nick in the seeded users and 1250 shown as 12.50.
        assertEquals(store.users.get("u2").get("nick").getAsString() + " 拍视频赚得12.50元", info.getText().toString());

        // The money page knows of it: another is refused.
        Activity settings = profile("u1");
        click(settings, "img_setting");
        click(settings, "setting_mymoney");
        // The money page fills its label from the server, so the test waits for the already
        // reduced balance.
        await(() -> "15.00".equals(text(settings, "_tv_money_count")));
        click(settings, "next");
        assertEquals(app().getString(id("withDrawrec_already", "string")), ShadowToast.getTextOfLatestToast());
    }

    /** A bridge call as the page's script makes it. */
    private static void call(WebView view, String handler, String data) throws Exception {
        // The object registered under "JsBridgeNative" is called through reflection with the same
        // JSON, handlerName and data, that the page's script would post.
        Object pageEnd = shadowOf(view).getJavascriptInterface("JsBridgeNative");
        pageEnd.getClass().getMethod("postMessage", String.class).invoke(pageEnd,
                new JSONObject().put("handlerName", handler).put("data", data).toString());
        // 200 ms is ten 20 ms looper steps, each followed by a 10 ms real sleep, so network
        // threads can answer.
        settle(Duration.ofMillis(200));
    }

    private static String lastJs(WebView view) {
        // String.valueOf turns a missing script into "null", so contains checks never meet a null
        // reference.
        return String.valueOf(shadowOf(view).getLastEvaluatedJavascript());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        // The root itself counts, so a WebView passed in directly is returned as it is.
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
        // Null only when no view in the subtree is of the type.
        return null;
    }
}
