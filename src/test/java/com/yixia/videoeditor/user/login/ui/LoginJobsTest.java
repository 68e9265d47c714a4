/*
 * Drives the login, register, password reset, phone binding and social sign-in screens by their
 * own views, against one BackendServer shared by the whole class. Before each test the app is
 * pointed at that server and logged out, so each test starts as a guest unless logInAs saves a
 * user. Tests read codes and records from the Store, and they put back u1's password or phone when
 * they change them. A captcha reaches a screen either typed in, or carried in an SMS broadcast
 * that deliverSms builds from the body the server recorded. await and awaitStarted step the main
 * looper while real threads reach the server.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.yixia.base.account.UserManager;
import com.yixia.bean.user.bean.BindPhoneInputInfo;
import com.yixia.bean.user.POUser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login area's jobs through the app's own screens; the SMS the server's gateway sends is handed to the
 * device as the SMS broadcast the app reads.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Package prefix used by start() to load screens by simple name, and by assertions on the
     * class names of started intents.
     */
    private static final String UI = "com.yixia.videoeditor.user.login.ui.";
    /**
     * u1's phone number in the seed data; the find-password test changes u1's password through it.
     */
    private static final String PHONE = "13800000001";
    /**
     * Written back into store.passwords for u1 after the reset test, so later password logins
     * still succeed on the shared server.
     */
    private static final String PASSWORD_MD5 = "e9a5b934db6905019371cfe0d9a9ede8"; // abc123

    private static BackendServer server;
    private Store store;
    private Application app;

    @BeforeClass
    public static void startBackend() throws IOException {
        server = BackendServer.start(new File("stubs/backend/data.json"));
    }

    @AfterClass
    public static void stopBackend() throws IOException {
        server.stop();
    }

    @Before
    public void pointAtBackendAsGuest() throws Exception {
        // Field set before each test, used by deliverSms to send the broadcast.
        app = RuntimeEnvironment.getApplication();
        store = server.store();
        // The same reflective ApiConfig setup as UserScreens.pointAt, done inline.
        Class<?> apiConfig = Class.forName("com.yixia.base.net.request.ApiConfig");
        apiConfig.getMethod("setHttpTest", boolean.class).invoke(null, true);
        apiConfig.getMethod("setHttpTestDomain", String.class).invoke(null, server.baseUrl());
        // Each test starts logged out; tests that need an account call logInAs or log in through a
        // screen.
        UserManager.getInstance().logout();
    }

    @Test
    public void captchaLoginFillsTheCodeFromTheAppsSmsOnlyAndLogsIn() throws Exception {
        Activity login = start("LoginActivity", new Intent());
        type(login, "phone_textview", PHONE);
        // The SMS count taken before the tap lets await detect that a new message was sent.
        final int sent = store.sms.size();
        click(login, "send_captcha");
        await(() -> store.sms.size() > sent);
        String code = store.captchas.get(PHONE);
        // Element 1 of an SMS record is its body, which has to contain the stored captcha.
        assertTrue(last(store.sms)[1].contains(code));

        // Another sender's SMS with six digits is not read; the app's own is.
        deliverSms("Your parcel 654321 is ready");
        // The field stays empty, so a six-digit number from another sender is not used.
        assertEquals("", text(login, "captcha"));
        deliverSms(last(store.sms)[1]);
        assertEquals(code, text(login, "captcha"));
        // Filling the code is enough to enable the login button.
        assertTrue(view(login, "tv_login").isEnabled());

        click(login, "tv_login");
        await(login::isFinishing);
        POUser user = UserManager.getInstance().getCurrentUser();
        assertEquals("u1", user.getSuid());
        // userOfToken maps the token the app saved back to an account, proving it was issued by
        // this server.
        assertEquals("u1", store.userOfToken(user.getToken()));
        // The captcha entry is removed once a login uses it.
        assertNull("a captcha is used once", store.captchas.get(PHONE));
    }

    @Test
    public void passwordLoginShowsTheServersMessageForAWrongPasswordThenLogsIn() throws Exception {
        Activity login = start("LoginActivity", new Intent());
        // Switches the page from captcha login to password login.
        click(login, "tv_normal_login_title");
        type(login, "phone_textview", PHONE);
        type(login, "password_textview", "abc124");
        click(login, "tv_login");
        // The toast text is the server's message; the app is still a guest after it.
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLogin());

        type(login, "password_textview", "abc123");
        click(login, "tv_login");
        await(login::isFinishing);
        assertEquals("u1", store.userOfToken(UserManager.getInstance().getToken()));

        // The password page reached from the phone login goes through the login service.
        UserManager.getInstance().logout();
        // A second path to a password login, started once the user is logged out again.
        Activity passwordPage = start("PhoneNextStepActivity", new Intent());
        type(passwordPage, "phone_textview", PHONE);
        type(passwordPage, "password_textview", "abc123");
        click(passwordPage, "login_button");
        await(passwordPage::isFinishing);
        // This page ends with RESULT_OK as well as saving the session.
        assertEquals(Activity.RESULT_OK, shadowOf(passwordPage).getResultCode());
        assertEquals("u1", store.userOfToken(UserManager.getInstance().getToken()));
    }

    @Test
    public void emptyPhoneAndWrongCaptchaShowTheirMessages() throws Exception {
        // The login page keeps its button off without a phone; the register page's next step tells.
        click(start("PhoneRegisterActivity", new Intent()), "tv_next_step");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        Activity login = start("LoginActivity", new Intent());
        type(login, "phone_textview", PHONE);
        // A code that is wrong, since the server never issued it.
        type(login, "captcha", "000000");
        click(login, "tv_login");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void qqWechatAndWeiboSignInsLogInAndSendANewAccountToBindAPhone() throws Exception {
        Activity login = start("LoginActivity", new Intent());
        click(login, "iv_qq_login");
        // A new social account is sent to BindPhoneActivity; awaitStarted waits for that intent.
        Intent bind = awaitStarted(login);
        assertBindPhoneFirstLogin(bind);
        String qqUser = UserManager.getInstance().getCurrentUser().getSuid();
        assertEquals(qqUser, store.userOfToken(UserManager.getInstance().getToken()));
        // QQ's session is still valid: a second tap signs out of QQ and in again, as the same user.
        UserManager.getInstance().logout();
        // Logs in again as the same QQ user; only the account is compared, and the started intent
        // is discarded.
        click(login, "iv_qq_login");
        awaitStarted(login);
        assertEquals(qqUser, UserManager.getInstance().getCurrentUser().getSuid());

        UserManager.getInstance().logout();
        click(login, "iv_wechat_login");
        // WeChat answers by opening the app's entry activity, which hands the code back.
        Intent wechat = shadowOf(login).getNextStartedActivity();
        // The callback activity is loaded by name and built with WeChat's recorded intent, which
        // delivers the code.
        Robolectric.buildActivity(Class.forName("com.yixia.share.WxCallBackActivity").asSubclass(Activity.class), wechat).setup();
        assertBindPhoneFirstLogin(awaitStarted(login));
        String wechatUser = UserManager.getInstance().getCurrentUser().getSuid();
        // WeChat sign-in must produce a different account from QQ's.
        assertFalse(wechatUser.equals(qqUser));

        UserManager.getInstance().logout();
        click(login, "ll_weibo_login");
        assertBindPhoneFirstLogin(awaitStarted(login));
        POUser weiboUser = UserManager.getInstance().getCurrentUser();
        assertEquals(weiboUser.getSuid(), store.userOfToken(weiboUser.getToken()));
        // The app's Weibo token must match the one the server stored for that account.
        assertEquals(weiboUser.getSinaWeibo().getWeiboToken(), store.weibo.get(weiboUser.getSuid()).get("weiboToken").getAsString());
        // The same Weibo user signs in again (Weibo gives a new token): the same account.
        UserManager.getInstance().logout();
        click(login, "ll_weibo_login");
        // Only the login state is awaited here, and the same account must come back.
        await(() -> UserManager.getInstance().isLogin());
        assertEquals(weiboUser.getSuid(), UserManager.getInstance().getCurrentUser().getSuid());
    }

    @Test
    public void bindWeiboLinksWeiboToTheLoggedInAccount() throws Exception {
        // logInAs saves a user whose token follows the "token-" pattern the server knows.
        logInAs("u3", "token-u3");
        Activity bindWeibo = start("BindWeiboActivity", new Intent());
        // This page binds Weibo and finishes with no taps.
        await(bindWeibo::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(bindWeibo).getResultCode());
        POUser user = UserManager.getInstance().getCurrentUser();
        assertEquals("u3", user.getSuid());
        // The saved user's flag shows that Weibo is bound.
        assertEquals(1, user.getBindSinaWeibo());
        assertEquals(user.getSinaWeibo().getWeiboToken(), store.weibo.get("u3").get("weiboToken").getAsString());
    }

    @Test
    public void registerCreatesAPhoneAccountWithItsPasswordAndLogsIn() throws Exception {
        // A number not in the seed data, so registering it creates a new account.
        String phone = "13900000002";
        Activity register = start("PhoneRegisterActivity", new Intent());
        type(register, "edit_phone", phone);
        // "abc12" has 5 characters and the second password has 21; both fall outside the 6 to 20
        // range that the message names.
        passwordLengthIsChecked(register, "abc12", "abcdefghij0123456789k");
        type(register, "edit_password", "pass66");
        click(register, "tv_next_step"); // no code typed yet: told at once, nothing sent
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        click(register, "send_captcha");
        await(() -> store.captchas.containsKey(phone));
        // The code arrives by SMS, so no typing is needed before the next step.
        deliverSms(last(store.sms)[1]);
        click(register, "tv_next_step");
        await(register::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        POUser user = UserManager.getInstance().getCurrentUser();
        assertEquals(phone, user.getPhone());
        assertEquals(phone, store.phones.get(user.getSuid()));
        // The server stores the MD5 hex of the password, compared here with md5() of the same
        // text.
        assertEquals(md5("pass66"), store.passwords.get(user.getSuid()));
    }

    @Test
    public void findPasswordResetsItBySmsAndClosesTheLoginFlow() throws Exception {
        Bundle route = new Bundle();
        route.putString("phoneNumber", PHONE);
        // Screens read routing arguments from the "RouterBundle" extra; the phone given here
        // prefills the page.
        Activity findPwd = start("FindPwdActivity", new Intent().putExtra("RouterBundle", route));
        assertEquals(PHONE, text(findPwd, "edit_phone"));
        click(findPwd, "send_captcha");
        await(() -> store.captchas.containsKey(PHONE));
        deliverSms(last(store.sms)[1]);
        type(findPwd, "edit_password", "abc12"); // under 6 characters, next stays off
        assertFalse(view(findPwd, "tv_next_step").isEnabled());
        // Once the field passes the minimum, the 21-character password is refused with the length
        // toast.
        passwordLengthIsChecked(findPwd, "abcdefghij0123456789k");
        type(findPwd, "edit_password", "newpw1");
        click(findPwd, "tv_next_step");

        Intent next = awaitStarted(findPwd);
        // Success reopens the login page with killSelf set, so the login flow closes.
        assertEquals(UI + "LoginActivity", next.getComponent().getClassName());
        assertTrue(next.getBundleExtra("RouterBundle").getBoolean("killSelf"));
        assertEquals(md5("newpw1"), store.passwords.get("u1"));
        // The reset also logs the user in as u1.
        assertEquals("u1", store.userOfToken(UserManager.getInstance().getToken()));
        // Restores u1's password, because the server and Store are shared with the tests that log
        // in with it.
        store.passwords.put("u1", PASSWORD_MD5);
    }

    @Test
    public void bindPhoneBindsTheNumberToTheLoggedInAccount() throws Exception {
        logInAs("u2", "token-u2");
        String phone = "13700000003";
        Bundle route = new Bundle();
        // Mode 0 is used for binding a phone to an account that has none; the change test uses 1,
        // and social first logins carry 3.
        route.putInt("bindMode", 0);
        Activity bind = start("BindPhoneActivity", new Intent().putExtra("RouterBundle", route));
        type(bind, "edit_phone", phone);
        click(bind, "send_captcha");
        await(() -> store.captchas.containsKey(phone));
        deliverSms(last(store.sms)[1]);
        click(bind, "tv_next_step");
        await(bind::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(phone, UserManager.getInstance().getCurrentUser().getPhone());
        assertEquals(phone, store.phones.get("u2"));
    }

    @Test
    public void changePhoneSendsTheVerifiedOldNumberAndStoresTheNewOne() throws Exception {
        logInAs("u1", "token-u1");
        String phone = "13700000004";
        BindPhoneInputInfo old = new BindPhoneInputInfo();
        old.setPhone("13800000001");
        Bundle route = new Bundle();
        route.putInt("bindMode", 1);
        // The old number goes in as serialized input info, which the page sends along with the new
        // number.
        route.putSerializable("phoneInputInfo", old);
        Activity change = start("BindPhoneActivity", new Intent().putExtra("RouterBundle", route));
        type(change, "edit_phone", phone);
        click(change, "send_captcha");
        await(() -> store.captchas.containsKey(phone));
        deliverSms(last(store.sms)[1]);
        click(change, "tv_next_step");
        await(change::isFinishing);

        assertEquals(phone, store.phones.get("u1"));
        // Restores u1's phone for the rest of the shared-server tests.
        store.phones.put("u1", "13800000001");
    }

    @Test
    public void theGateSendsAGuestToTheLoginPageAndLetsTheLoggedInUserThrough() throws Exception {
        // LoginHelper is reached by reflection; getInstance gives the object whose checkLogin is
        // called.
        Object gate = Class.forName("com.yixia.videoeditor.user.login.core.LoginHelper").getMethod("getInstance").invoke(null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each call to checkLogin asks again, with the plain host activity as its Context.
        Callable<Boolean> checkLogin = () -> (Boolean) gate.getClass().getMethod("checkLogin", android.content.Context.class).invoke(gate, host);

        // For a guest it answers false and starts the login page from the host.
        assertFalse(checkLogin.call());
        Intent loginPage = awaitStarted(host);
        assertEquals(UI + "LoginActivity", loginPage.getComponent().getClassName());

        // The login page is built from the gate's own intent, so any extras it set are kept.
        Activity login = start("LoginActivity", loginPage);
        click(login, "tv_normal_login_title");
        type(login, "phone_textview", PHONE);
        type(login, "password_textview", "abc123");
        click(login, "tv_login");
        await(login::isFinishing);
        assertTrue(checkLogin.call());
        // Runs any pending tasks so that a late start would appear in the queue before it is
        // checked to be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Only saves the user through UserManager; the suid and token must match an account the server
     * knows.
     */
    private static void logInAs(String suid, String token) {
        POUser user = new POUser();
        user.setSuid(suid);
        user.setToken(token);
        UserManager.getInstance().saveUser(user);
    }

    private void assertBindPhoneFirstLogin(Intent intent) {
        assertEquals(UI + "BindPhoneActivity", intent.getComponent().getClassName());
        Bundle route = intent.getBundleExtra("RouterBundle");
        // Mode 3 and the firstLogin flag mark the bind page opened after a social first login.
        assertEquals(3, route.getInt("bindMode"));
        assertTrue(route.getBoolean("firstLogin"));
    }

    private static Activity start(String name, Intent intent) throws ClassNotFoundException {
        // setup() takes the activity through create, start and resume with the given intent.
        return Robolectric.buildActivity(Class.forName(UI + name).asSubclass(Activity.class), intent).setup().get();
    }

    private static View view(Activity activity, String id) {
        // Looks the id up through the activity's own view tree and fails at once if it is absent,
        // unlike UserScreens.view, which keeps only shown views.
        View view = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        assertNotNull(id, view);
        return view;
    }

    private static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    private static String text(Activity activity, String id) {
        return ((EditText) view(activity, id)).getText().toString();
    }

    /** Each password is refused with the length message on the page's next step. */
    private static void passwordLengthIsChecked(Activity page, String... passwords) {
        for (String password : passwords) {
            type(page, "edit_password", password);
            click(page, "tv_next_step");
            assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast());
        }
    }

    private static void click(Activity activity, String id) {
        View view = view(activity, id);
        // Fails before clicking a view that is hidden, disabled or has no size, since a user could
        // not tap it.
        assertTrue(id + " is not shown to tap", view.isShown() && view.isEnabled() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        // idle() runs only the tasks already due; it does not move the clock forward, so delayed
        // work needs await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list, so callers use it only after a record exists.
        return list.get(list.size() - 1);
    }

    /** Runs the main looper until the condition holds while the app's calls reach the server. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 50 ms looper time plus 20 ms of real sleep: about 10 s of looper
        // time before failing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private static Intent awaitStarted(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda hand out the intent it removed from the queue, since
        // a lambda cannot assign a local variable.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The SMS as the radio hands it to apps: an SMS-DELIVER PDU (UCS-2) in the "pdus" extra. */
    private void deliverSms(String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] from = {0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00};
        pdu.write(from, 0, from.length); // no SMSC, SMS-DELIVER, sender 10690000, protocol 0
        pdu.write(0x08); // UCS-2
        byte[] time = {0x62, 0x21, 0x61, 0x01, 0x00, 0x00, 0x23};
        pdu.write(time, 0, time.length);
        // The body is encoded as UTF-16BE, two bytes per character: the 27-character parcel
        // message becomes 54 bytes.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // write(int) keeps only the low 8 bits, so the length is right only for bodies up to 255
        // bytes, or 127 characters.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        // The PDU goes in the "pdus" extra as a one-element array; idle() then runs the receivers
        // that the broadcast reached.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        // MD5 of the UTF-8 bytes, each byte written as two lowercase hex digits, 32 characters in
        // all.
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
