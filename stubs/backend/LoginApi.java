// Stands in for the backend's login, account and captcha endpoints (../shared/API.md). The SMS
// gateway is the Store's outbox; every login answers with the user and a new token.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

final class LoginApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginApi() {
    }

    static void register(BackendServer server, Store store) {
        // The code goes to the phone as an SMS naming the app.
        server.route("POST", "1/sso/captcha_sms.json", call -> sendCaptcha(store, call));
        // The voice captcha of a verified request (reqid): the same code, spoken.
        server.route("POST", "1/sso/captcha_voice.json", call -> {
            if (call.str("reqid", "").isEmpty()) {
                throw new BackendServer.ApiError(20003, "请先完成验证");
            }
            return sendCaptcha(store, call);
        });
        server.route("GET", "1/sso/captcha_smsverify.json", call -> {
            checkCaptcha(store, call, false);
            return new JsonObject();
        });

        server.route("POST", "1/sso/phone.json", call -> {
            String suid = byPhone(store, call.str("phone", ""));
            if (suid == null) {
                throw new BackendServer.ApiError(20011, "该手机号未注册");
            }
            if (!call.str("pwd", "").equalsIgnoreCase(store.passwords.get(suid))) {
                throw new BackendServer.ApiError(20012, "手机号或密码错误");
            }
            return login(store, suid, false);
        });

        // A number without an account gets one.
        server.route("POST", "2/sso/shortcut_login.json", call -> {
            String phone = checkCaptcha(store, call, true);
            String suid = byPhone(store, phone);
            boolean first = suid == null;
            if (first) {
                suid = newUser(store, "手机用户" + phone.substring(phone.length() - 4));
                store.phones.put(suid, phone);
            }
            return login(store, suid, first);
        });

        server.route("POST", "1/sso/register.json", call -> {
            String phone = checkCaptcha(store, call, false);
            if (byPhone(store, phone) != null) {
                throw new BackendServer.ApiError(20013, "该手机号已注册");
            }
            store.captchas.remove(phone);
            String suid = newUser(store, "手机用户" + phone.substring(phone.length() - 4));
            store.phones.put(suid, phone);
            if (!call.str("pwd", "").isEmpty()) {
                store.passwords.put(suid, call.str("pwd", "").toLowerCase());
            }
            return login(store, suid, true);
        });

        server.route("POST", "1/sso/findpwd.json", call -> {
            String phone = checkCaptcha(store, call, false);
            String suid = byPhone(store, phone);
            if (suid == null) {
                throw new BackendServer.ApiError(20011, "该手机号未注册");
            }
            store.captchas.remove(phone);
            store.passwords.put(suid, call.str("pwd", "").toLowerCase());
            return login(store, suid, false);
        });

        // Binds (or changes to) a number no other account holds; an account that holds a number
        // changes it only with old_phone, the number held now.
        server.route("POST", "1/user/bindphone.json", call -> {
            String viewer = call.needLogin();
            String oldPhone = call.str("old_phone", null);
            String held = store.phones.get(viewer);
            if (held != null ? !held.equals(oldPhone) : oldPhone != null) {
                throw new BackendServer.ApiError(20014, "原手机号不正确");
            }
            String phone = checkCaptcha(store, call, false);
            String holder = byPhone(store, phone);
            if (holder != null && !holder.equals(viewer)) {
                throw new BackendServer.ApiError(20015, "该手机号已绑定其他账号");
            }
            store.captchas.remove(phone);
            store.phones.put(viewer, phone);
            return new JsonObject();
        });

        // QQ's answer: the openid names the QQ account.
        server.route("GET", "1/sso/qq.json", call -> {
            String openid = call.str("openid", "");
            if (openid.isEmpty() || call.str("access_token", "").isEmpty()) {
                throw new BackendServer.ApiError(20021, "QQ授权失败");
            }
            return linked(store, "qq:" + openid, "QQ用户");
        });

        // WeChat's code, exchanged as WeChat would: it carries the app's WeChat account and the
        // request's state.
        server.route("GET", "1/sso/wechat.json", call -> {
            String account;
            try {
                String decoded = new String(Base64.getUrlDecoder().decode(call.str("code", "")), StandardCharsets.UTF_8);
                account = decoded.substring(0, decoded.indexOf(':'));
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                throw new BackendServer.ApiError(20022, "微信授权失败");
            }
            return linked(store, "wechat:" + account, "微信用户");
        });

        // A Weibo token: from a logged-in user it links its Weibo user to that account, otherwise it
        // logs in the account that Weibo user was linked to, or a new one.
        server.route("GET", "1/sso/weibo.json.json", call -> {
            String token = call.str("weibo_token", "");
            if (token.isEmpty()) {
                throw new BackendServer.ApiError(20023, "微博授权失败");
            }
            String suid = call.viewer;
            boolean first = false;
            if (suid == null) {
                suid = store.accounts.get("weibo:" + WeiboApi.uid(token));
            }
            if (suid == null) {
                suid = newUser(store, "微博用户");
                first = true;
            }
            store.accounts.put("weibo:" + WeiboApi.uid(token), suid);
            JsonObject weibo = new JsonObject();
            weibo.addProperty("weiboToken", token);
            weibo.addProperty("expireTime", System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
            store.weibo.put(suid, weibo);
            return login(store, suid, first);
        });

        // Weibo friends can't be read from here: the call is accepted for a linked account.
        server.route("GET", "1/user/asyncweibofriends.json", call -> {
            if (!store.weibo.containsKey(call.needLogin())) {
                throw new BackendServer.ApiError(20024, "未绑定微博");
            }
            return new JsonObject();
        });
    }

    private static JsonElement sendCaptcha(Store store, BackendServer.Call call) throws BackendServer.ApiError {
        String phone = call.str("phone", "");
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.ApiError(20001, "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.captchas.put(phone, code);
        store.sms.add(new String[]{phone, "【SampleApp】您的验证码是" + code + "，10分钟内有效。"});
        return new JsonObject();
    }

    /** The phone whose captcha matches; consumed when asked to. */
    private static String checkCaptcha(Store store, BackendServer.Call call, boolean consume) throws BackendServer.ApiError {
        String phone = call.str("phone", "");
        String captcha = call.str("captcha", "");
        if (captcha.isEmpty() || !captcha.equals(store.captchas.get(phone))) {
            throw new BackendServer.ApiError(20002, "验证码错误");
        }
        if (consume) {
            store.captchas.remove(phone);
        }
        return phone;
    }

    private static String byPhone(Store store, String phone) {
        for (Map.Entry<String, String> e : store.phones.entrySet()) {
            if (e.getValue().equals(phone)) {
                return e.getKey();
            }
        }
        return null;
    }

    private static JsonElement linked(Store store, String account, String nick) {
        String suid = store.accounts.get(account);
        boolean first = suid == null;
        if (first) {
            suid = newUser(store, nick);
            store.accounts.put(account, suid);
        }
        return login(store, suid, first);
    }

    private static String newUser(Store store, String nick) {
        int n = store.users.size() + 1;
        while (store.users.containsKey("u" + n)) {
            n++;
        }
        JsonObject user = new JsonObject();
        user.addProperty("suid", "u" + n);
        user.addProperty("nick", nick);
        user.addProperty("desc", "");
        user.addProperty("v", 0);
        store.users.put("u" + n, user);
        return "u" + n;
    }

    /** The user as its own viewer, with a new token, the phone and the Weibo link. */
    private static JsonElement login(Store store, String suid, boolean first) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, suid);
        JsonObject user = store.user(suid, suid);
        user.addProperty("token", token);
        user.addProperty("phone", store.phones.get(suid));
        user.addProperty("isFirstLogin", first ? 1 : 0);
        JsonObject weibo = store.weibo.get(suid);
        user.add("sinaWeibo", weibo != null ? weibo.deepCopy() : new JsonObject());
        user.addProperty("bindSinaWeibo", weibo != null ? 1 : 0);
        return user;
    }
}
