// Stands in for the backend's wallet endpoints (../shared/API.md): balance, WeChat binding,
// withdrawals checked by SMS captcha, and the day's campaign leaderboard.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BurseApi {

    private BurseApi() {
    }

    static void register(BackendServer server, Store store) {
        server.route("GET", "1/user/wallet.json", call -> {
            String viewer = call.needLogin();
            int count = 0;
            for (String[] w : store.withdrawals) {
                count += w[0].equals(viewer) ? 1 : 0;
            }
            JsonObject result = new JsonObject();
            result.addProperty("balance", yuan(store.balances.getOrDefault(viewer, 0.0)));
            result.addProperty("withdraw_count", count);
            return result;
        });

        // The money page's host, as test mode routes it: the balance and the account's states.
        server.route("POST", "i.service.example/m/myBalance.json", call -> {
            String viewer = call.needLogin();
            Map<String, Integer> states = store.moneyStates.getOrDefault(viewer, new HashMap<>());
            JsonObject result = new JsonObject();
            result.addProperty("balance", yuan(store.balances.getOrDefault(viewer, 0.0)));
            result.addProperty("frozenState", states.getOrDefault("frozenState", 0));
            result.addProperty("auditState", states.getOrDefault("auditState", 1));
            result.addProperty("withdrawRecorded", store.withdrawals.stream().anyMatch(w -> w[0].equals(viewer)) ? 1 : 0);
            return result;
        });

        // The code carries the WeChat account (as in LoginApi's WeChat sign-in).
        server.route("POST", "2/pay/wx_account_bind.json", call -> {
            String viewer = call.needLogin();
            String account;
            try {
                String decoded = new String(Base64.getUrlDecoder().decode(call.str("access_code", "")), StandardCharsets.UTF_8);
                account = decoded.substring(0, decoded.indexOf(':'));
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                throw new BackendServer.ApiError(20022, "微信授权失败");
            }
            store.wxAccounts.put(viewer, account);
            return new JsonObject();
        });

        // vcode is the captcha sent to the given phone, else to the user's own.
        server.route("POST", "1/pay/wx_transfer_apply.json", call -> {
            String viewer = call.needLogin();
            String phone = call.str("phone", "");
            phone = phone.isEmpty() ? store.phones.getOrDefault(viewer, "") : phone;
            String captcha = call.str("vcode", "");
            if (captcha.isEmpty() || !captcha.equals(store.captchas.get(phone))) {
                throw new BackendServer.ApiError(20002, "验证码错误");
            }
            store.captchas.remove(phone);
            String account = store.wxAccounts.get(viewer);
            if (account == null) {
                throw new BackendServer.ApiError(21001, "请先绑定微信");
            }
            double amount;
            try {
                amount = Double.parseDouble(call.str("amount", ""));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            double balance = store.balances.getOrDefault(viewer, 0.0);
            if (amount <= 0 || amount > balance) {
                throw new BackendServer.ApiError(21002, "余额不足");
            }
            store.balances.put(viewer, balance - amount);
            store.withdrawals.add(new String[]{viewer, account, yuan(amount)});
            JsonObject result = new JsonObject();
            result.addProperty("amount", yuan(amount));
            result.addProperty("balance", yuan(balance - amount));
            return result;
        });

        // The check-in awards of that day, largest first: the user as the feed's author, the
        // amount in yuan as the name.
        server.route("GET", "1/activity/award_rank.json", call -> {
            String date = call.str("date", "");
            List<JsonObject> records = new ArrayList<>();
            for (com.google.gson.JsonElement e : store.config.getAsJsonObject("clock").getAsJsonArray("records")) {
                if (date.equals(Store.str(e.getAsJsonObject(), "date"))) {
                    records.add(e.getAsJsonObject());
                }
            }
            records.sort((a, b) -> b.get("amount").getAsInt() - a.get("amount").getAsInt());
            JsonArray list = new JsonArray();
            for (JsonObject record : records) {
                JsonObject feed = new JsonObject();
                feed.add("user", store.user(Store.str(record, "suid"), call.viewer));
                JsonObject item = new JsonObject();
                item.add("feed", feed);
                item.addProperty("name", yuan(record.get("amount").getAsInt() / 100.0));
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
    }

    private static String yuan(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
