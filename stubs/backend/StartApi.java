// Stands in for the backend endpoints the app calls while starting (../shared/API.md).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class StartApi {

    private StartApi() {
    }

    static void register(BackendServer server, Store store) {
        server.route("POST", "1/client/global", call -> store.config.getAsJsonObject("global").deepCopy());

        // The red-packet round: on or off, its amount, and how many users have joined it.
        server.route("GET", "1/activity/redpacket_status.json", call -> {
            JsonObject round = store.config.getAsJsonObject("redpacket");
            JsonObject result = new JsonObject();
            result.add("active", round.get("active"));
            result.add("amount", round.get("amount"));
            result.addProperty("user_count", round.getAsJsonArray("joined").size());
            return result;
        });

        server.route("GET", "1/activity/clock_detail.json", call -> clockDetail(store, call));

        // The home feed: a logged-in user sees the posts of the users they follow and their own,
        // anyone else every post; newest first.
        BackendServer.Handler home = call -> {
            String viewer = call.viewer;
            List<JsonObject> all = store.postsBy(p -> viewer == null
                    || viewer.equals(Store.str(p, "suid"))
                    || Store.has(store.follows, viewer, Store.str(p, "suid")));
            return store.page(all, call.num("page", 1), call.num("count", 20), viewer);
        };
        server.route("POST", "1/feed/list", home);
        server.route("POST", "1/feed/list.json", home);

        // Discovery: every post (or those carrying the asked tag), most liked first.
        BackendServer.Handler discovery = call -> {
            String tag = call.str("tags", "");
            List<JsonObject> all = store.postsBy(p -> tag.isEmpty() || tagged(p, tag));
            all.sort((a, b) -> Store.count(store.likes, 1, Store.str(b, "smid"))
                    - Store.count(store.likes, 1, Store.str(a, "smid")));
            return store.page(all, call.num("page", 1), call.num("count", 18), call.viewer);
        };
        server.route("POST", "1/discovery/feed_list", discovery);
        server.route("GET", "1/discovery/feed_list.json", discovery);

        server.route("GET", "1/ad/info.json", call -> {
            JsonObject ad = store.config.getAsJsonObject("splash_ad").deepCopy();
            String image = store.url(Store.str(ad, "image"));
            ad.remove("image");
            for (String size : new String[]{"s", "b", "m", "h"}) {
                ad.addProperty("image_url_" + size, image);
            }
            return ad;
        });

        // Unread counts of the logged-in user, by kind; polling_time is in minutes.
        server.route("GET", "1/message/unread.json", call -> {
            String viewer = call.needLogin();
            JsonObject result = new JsonObject();
            result.addProperty("polling_time", store.config.get("polling_minutes").getAsInt());
            for (String kind : new String[]{"like", "comment", "like_comment", "follow"}) {
                int n = 0;
                for (JsonObject notice : store.notices) {
                    if (viewer.equals(Store.str(notice, "to")) && kind.equals(Store.str(notice, "type"))
                            && !notice.get("read").getAsBoolean()) {
                        n++;
                    }
                }
                result.addProperty(kind, n);
            }
            return result;
        });

        // The newest release offered to the asking channel (or the default one).
        server.route("GET", "1/client/update.json", call -> {
            JsonObject updates = store.config.getAsJsonObject("update");
            JsonObject update = updates.getAsJsonObject(call.str("channel", "default"));
            JsonObject result = (update != null ? update : updates.getAsJsonObject("default")).deepCopy();
            result.addProperty("location", store.url(Store.str(result, "location")));
            return result;
        });
    }

    private static boolean tagged(JsonObject post, String tag) {
        if (post.has("tags")) {
            for (JsonElement e : post.getAsJsonArray("tags")) {
                if (tag.equals(e.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Today's clock-in round: active between start and end (HH:mm, local time), today's pool
     * shared by today's clock-ins, the totals over every record.
     */
    private static JsonElement clockDetail(Store store, BackendServer.Call call) {
        JsonObject clock = store.config.getAsJsonObject("clock");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        String start = clock.get("start").getAsString();
        String end = clock.get("end").getAsString();
        int total = 0;
        int clockedToday = 0;
        for (JsonElement e : clock.getAsJsonArray("records")) {
            JsonObject record = e.getAsJsonObject();
            total += record.get("amount").getAsInt();
            if (today.equals(Store.str(record, "date"))) {
                clockedToday++;
            }
        }
        int pool = clock.get("pool").getAsInt();
        JsonObject result = new JsonObject();
        JsonObject userStatus = new JsonObject();
        result.add("user_status", userStatus);
        result.addProperty("status_active", now.compareTo(start) >= 0 && now.compareTo(end) < 0);
        result.addProperty("clock_start_time", start);
        result.addProperty("clock_end_time", end);
        result.addProperty("signed_user_count", clock.getAsJsonArray("signed").size());
        result.addProperty("total_amount", total);
        result.addProperty("today_total_amount", pool);
        result.addProperty("average_amount", clockedToday == 0 ? 0 : (double) pool / clockedToday);
        result.addProperty("clocked_user_count", clockedToday);
        return result;
    }
}
