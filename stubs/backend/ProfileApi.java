// Stands in for the backend endpoints of profiles and settings (../shared/API.md, user/profile,
// follow, settings and red-envelope sections).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ProfileApi {

    private static final String[] REMIND_TYPES = {"fans", "like", "comment", "sounds", "vibrate", "like_comment",
            "video_count_limit", "location_feed_limit", "do_not_disturb", "im", "at", "mark"};

    /** A notice's kind to the activity page's row type. */
    private static final Map<String, Integer> NOTICE_TYPES = new LinkedHashMap<>();

    static {
        NOTICE_TYPES.put("follow", 2);
        NOTICE_TYPES.put("comment", 3);
        NOTICE_TYPES.put("like", 5);
    }

    private ProfileApi() {
    }

    static void register(BackendServer server, Store store) {
        // A user's page; without a suid, the viewer's own.
        server.route("POST", "1/user/user", call -> {
            String suid = known(store, call.str("suid", call.viewer == null ? "" : call.viewer));
            JsonObject user = store.user(suid, call.viewer);
            if (suid.equals(call.viewer) && store.phones.containsKey(suid)) {
                user.addProperty("phone", store.phones.get(suid));
            }
            user.addProperty("blacked", call.viewer != null && Store.has(store.blocks, call.viewer, suid) ? 1 : 0);
            return user;
        });

        // A user's posts: refused when the viewer blocked the author (360017) or the author
        // blocked the viewer (360016).
        server.route("POST", "1/feed/user", call -> {
            String suid = known(store, call.str("suid", ""));
            if (call.viewer != null && Store.has(store.blocks, call.viewer, suid)) {
                throw new BackendServer.ApiError(360017, "该用户已经在你的黑名单");
            }
            if (call.viewer != null && Store.has(store.blocks, suid, call.viewer)) {
                throw new BackendServer.ApiError(360016, "由于对方设置，你不能查看帖子");
            }
            return store.page(store.postsBy(p -> suid.equals(Store.str(p, "suid"))),
                    call.num("page", 1), call.num("count", 20), call.viewer);
        });

        server.route("GET", "1/relation/fans.json", call -> {
            String suid = known(store, call.str("suid", call.viewer == null ? "" : call.viewer));
            List<String> fans = new ArrayList<>();
            for (String[] pair : store.follows) {
                if (pair[1].equals(suid) && store.users.containsKey(pair[0])) fans.add(pair[0]);
            }
            JsonArray list = new JsonArray();
            for (String fan : call.page(fans, 20)) {
                list.add(store.user(fan, call.viewer));
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            result.addProperty("total", fans.size());
            return result;
        });

        server.route("GET", "1/collection/medias.json", call -> {
            String suid = known(store, call.str("suid", ""));
            return store.page(store.postsBy(p -> Store.has(store.collections, suid, Store.str(p, "smid"))),
                    call.num("page", 1), call.num("count", 20), call.viewer);
        });
        // Posts whose "marked" list names the user.
        server.route("GET", "1/user/marked_medias.json", call -> {
            String suid = known(store, call.str("suid", ""));
            return store.page(store.postsBy(p -> p.has("marked") && p.getAsJsonArray("marked").toString()
                    .contains("\"" + suid + "\"")), call.num("page", 1), call.num("count", 20), call.viewer);
        });
        server.route("GET", "1/user/liked_medias.json", call -> {
            String suid = known(store, call.str("suid", ""));
            return store.page(store.postsBy(p -> Store.has(store.likes, suid, Store.str(p, "smid"))),
                    call.num("page", 1), call.num("count", 20), call.viewer);
        });

        // The viewer's own profile; an empty nickname is refused.
        server.route("POST", "1/user/modify_info.json", call -> {
            String viewer = call.needLogin();
            String nick = call.str("nick", "").trim();
            if (nick.isEmpty()) {
                throw new BackendServer.ApiError(400, "昵称不能为空");
            }
            JsonObject user = store.users.get(viewer);
            user.addProperty("nick", nick);
            for (String key : new String[]{"desc", "area", "birthday"}) {
                if (call.str(key, null) != null) {
                    user.addProperty(key, call.str(key, null));
                }
            }
            user.addProperty("gender", call.num("gender", user.has("gender") ? user.get("gender").getAsInt() : 0));
            return store.user(viewer, viewer);
        });

        // The avatar picked on the profile editor, a multipart file field "avatar"; answers its
        // address as newIcon.
        server.route("POST", "1/user/upload_avatar.json", call -> {
            String viewer = call.needLogin();
            String media = call.str("avatar", "");
            if (media.isEmpty()) {
                throw new BackendServer.ApiError(400, "请选择头像");
            }
            store.users.get(viewer).addProperty("avatar", "media/" + media);
            JsonObject result = new JsonObject();
            result.addProperty("newIcon", store.url("media/" + media));
            return result;
        });

        server.route("POST", "1/black/block.json", call -> {
            String viewer = call.needLogin();
            String suid = known(store, call.str("suid", ""));
            if (viewer.equals(suid)) {
                throw new BackendServer.ApiError(400, "不能拉黑自己");
            }
            if (!Store.has(store.blocks, viewer, suid)) {
                store.blocks.add(new String[]{viewer, suid});
            }
            return new JsonObject();
        });
        server.route("POST", "1/black/unblock.json", call -> {
            String viewer = call.needLogin();
            String suid = known(store, call.str("suid", ""));
            store.blocks.removeIf(p -> p[0].equals(viewer) && p[1].equals(suid));
            return new JsonObject();
        });
        // The viewer's blacklist, in the order blocked; the result is an array.
        server.route("GET", "1/black/list.json", call -> {
            String viewer = call.needLogin();
            List<String> blocked = new ArrayList<>();
            for (String[] pair : store.blocks) {
                if (pair[0].equals(viewer)) blocked.add(pair[1]);
            }
            JsonArray list = new JsonArray();
            for (String user : call.page(blocked, 20)) {
                list.add(store.user(user, viewer));
            }
            return list;
        });

        server.route("POST", "1/remind/config.json", call -> {
            Map<String, Integer> switches = reminds(store, call.needLogin());
            JsonObject result = new JsonObject();
            for (String type : REMIND_TYPES) {
                result.addProperty(type, switches.getOrDefault(type, 1) == 1);
            }
            return result;
        });
        server.route("POST", "1/remind/modify.json", call -> {
            Map<String, Integer> switches = reminds(store, call.needLogin());
            String type = call.str("type", "");
            if (!java.util.Arrays.asList(REMIND_TYPES).contains(type)) {
                throw new BackendServer.ApiError(400, "参数错误");
            }
            switches.put(type, call.num("value", 0) == 0 ? 0 : 1);
            return new JsonObject();
        });

        server.route("POST", "1/request/feedback.json", call -> {
            String content = call.str("content", "").trim();
            if (content.isEmpty()) {
                throw new BackendServer.ApiError(400, "反馈内容不能为空");
            }
            store.feedback.add(new String[]{call.viewer == null ? "" : call.viewer, content,
                    call.str("package_name", "")});
            return new JsonObject();
        });

        // What others did to the viewer: the unread notices as new_list (first page only), the read
        // ones as list, newest first and paged by last_create_time; reading them marks all read.
        // Only notices that name who acted are shown.
        server.route("GET", "1/message/self.json", call -> {
            String viewer = call.needLogin();
            long last = call.num("last_create_time", 0);
            int count = call.num("count", 20);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject notice : store.notices) {
                if (viewer.equals(Store.str(notice, "to")) && notice.has("from") && NOTICE_TYPES.containsKey(Store.str(notice, "type"))) {
                    mine.add(notice);
                }
            }
            mine.sort(Comparator.comparingLong((JsonObject n) -> time(n)).reversed());
            JsonArray fresh = new JsonArray();
            JsonArray list = new JsonArray();
            for (JsonObject notice : mine) {
                boolean unread = !notice.get("read").getAsBoolean();
                if (last == 0 && unread) {
                    fresh.add(message(store, notice, viewer));
                } else if (!unread && (last == 0 || time(notice) < last) && list.size() < count) {
                    list.add(message(store, notice, viewer));
                }
            }
            for (JsonObject notice : store.notices) {
                if (viewer.equals(Store.str(notice, "to"))) {
                    notice.addProperty("read", true);
                }
            }
            JsonObject result = new JsonObject();
            result.add("new_list", fresh);
            result.add("list", list);
            return result;
        });

        // What the people the viewer follows did: the posts they liked (type 5), newest post first.
        server.route("GET", "1/message/following.json", call -> {
            String viewer = call.needLogin();
            JsonArray list = new JsonArray();
            if (call.num("last_create_time", 0) == 0) {
                for (JsonObject post : store.postsBy(p -> true)) {
                    for (String[] like : store.likes) {
                        if (like[1].equals(Store.str(post, "smid")) && Store.has(store.follows, viewer, like[0])
                                && list.size() < call.num("count", 20)) {
                            JsonObject item = new JsonObject();
                            item.add("from_user", store.user(like[0], viewer));
                            JsonObject data = new JsonObject();
                            data.addProperty("type", 5);
                            JsonArray medias = new JsonArray();
                            medias.add(media(store, post));
                            data.add("media", medias);
                            item.add("object_data", data);
                            item.addProperty("create_time", post.get("created_at").getAsLong());
                            list.add(item);
                        }
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });

        // Users whose nickname holds the key, ignoring case; the result is an array.
        server.route("GET", "1/search/user.json", call -> {
            String key = call.str("key", "").toLowerCase();
            List<String> found = new ArrayList<>();
            for (String suid : store.users.keySet()) {
                String nick = Store.str(store.users.get(suid), "nick");
                if (!key.isEmpty() && nick != null && nick.toLowerCase().contains(key)) found.add(suid);
            }
            JsonArray list = new JsonArray();
            for (String suid : call.page(found, 20)) {
                list.add(store.user(suid, call.viewer));
            }
            return list;
        });

        // The topics a user follows (kept as each topic's followers, DiscoverApi), and on the first
        // page the others as hot_list; is_followed is the viewer's.
        server.route("GET", "1/topic/following.json", call -> {
            String suid = known(store, call.str("suid", call.viewer == null ? "" : call.viewer));
            int page = call.num("page", 1);
            List<JsonObject> followed = new ArrayList<>();
            JsonArray hot = new JsonArray();
            for (JsonObject topic : store.topics) {
                if (DiscoverApi.followers(topic).contains(new JsonPrimitive(suid))) {
                    followed.add(topic);
                } else if (page == 1) {
                    hot.add(topic(store, topic, call.viewer));
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject topic : call.page(followed, 20)) {
                list.add(topic(store, topic, call.viewer));
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            result.add("hot_list", hot);
            return result;
        });

        // The red-packet round: a signed-in user who has not joined it may claim its amount once;
        // the claim joins the round and pays the amount into the user's balance.
        server.route("GET", "1/activity/redpacket_check.json", call -> {
            String viewer = call.needLogin();
            JsonObject result = new JsonObject();
            result.addProperty("verification", mayClaim(store, viewer));
            return result;
        });
        server.route("GET", "1/activity/redpacket_send.json", call -> {
            String viewer = call.needLogin();
            if (!mayClaim(store, viewer)) {
                throw new BackendServer.ApiError(400, "已领取过红包");
            }
            JsonObject round = store.config.getAsJsonObject("redpacket");
            round.getAsJsonArray("joined").add(viewer);
            double amount = round.get("amount").getAsDouble();
            store.balances.merge(viewer, amount, Double::sum);
            JsonObject result = new JsonObject();
            result.addProperty("amount", amount);
            return result;
        });

        // Users the viewer neither is nor follows nor blocked nor dismissed, with the reason "recommended".
        server.route("GET", "1/recommend/users.json", call -> {
            String about = call.str("id", null);
            List<String> found = new ArrayList<>();
            for (String suid : store.users.keySet()) {
                boolean skip = suid.equals(call.viewer) || suid.equals(about)
                        || (call.viewer != null && (Store.has(store.follows, call.viewer, suid)
                        || Store.has(store.blocks, call.viewer, suid)
                        || Store.has(store.dislikedUsers, call.viewer, suid)));
                if (!skip) found.add(suid);
            }
            JsonArray list = new JsonArray();
            for (String suid : call.page(found, 20)) {
                JsonObject user = store.user(suid, call.viewer);
                user.addProperty("reason", "为你推荐");
                list.add(user);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            result.addProperty("total", found.size());
            return result;
        });
        server.route("GET", "1/recommend/dislikeuser.json", call -> {
            String viewer = call.needLogin();
            String suid = known(store, call.str("suid", ""));
            if (!Store.has(store.dislikedUsers, viewer, suid)) {
                store.dislikedUsers.add(new String[]{viewer, suid});
            }
            return new JsonObject();
        });
    }

    private static boolean mayClaim(Store store, String viewer) {
        JsonObject round = store.config.getAsJsonObject("redpacket");
        return round.get("active").getAsBoolean() && !round.getAsJsonArray("joined").contains(new JsonPrimitive(viewer));
    }

    private static JsonObject topic(Store store, JsonObject topic, String viewer) {
        JsonObject item = new JsonObject();
        String stid = Store.str(topic, "stid");
        item.addProperty("stid", stid);
        item.addProperty("name", Store.str(topic, "name"));
        item.addProperty("is_followed", viewer != null && DiscoverApi.followers(topic).contains(new JsonPrimitive(viewer)) ? 1 : 0);
        item.addProperty("media_cnt", store.postsBy(p -> p.has("tags")
                && p.getAsJsonArray("tags").contains(new JsonPrimitive(Store.str(topic, "name")))).size());
        return item;
    }

    private static long time(JsonObject notice) {
        return notice.has("time") ? notice.get("time").getAsLong() : 0;
    }

    private static JsonObject message(Store store, JsonObject notice, String viewer) {
        JsonObject item = new JsonObject();
        JsonArray from = new JsonArray();
        from.add(store.user(Store.str(notice, "from"), viewer));
        item.add("from_users", from);
        JsonObject data = new JsonObject();
        data.addProperty("type", NOTICE_TYPES.get(Store.str(notice, "type")));
        String smid = Store.str(notice, "smid");
        for (JsonObject post : store.posts) {
            if (smid != null && smid.equals(Store.str(post, "smid"))) {
                data.add("media", media(store, post));
            }
        }
        item.add("object_data", data);
        item.addProperty("create_time", time(notice));
        return item;
    }

    private static JsonObject media(Store store, JsonObject post) {
        JsonObject media = new JsonObject();
        media.addProperty("smid", Store.str(post, "smid"));
        JsonObject pics = new JsonObject();
        pics.addProperty("pic", store.url(Store.str(post, "pic")));
        pics.addProperty("gridPic", store.url(Store.str(post, "pic")));
        media.add("pics", pics);
        return media;
    }

    private static Map<String, Integer> reminds(Store store, String suid) {
        return store.reminds.computeIfAbsent(suid, k -> new LinkedHashMap<>());
    }

    private static String known(Store store, String suid) throws BackendServer.ApiError {
        if (!store.users.containsKey(suid)) {
            throw new BackendServer.ApiError(404, "用户不存在");
        }
        return suid;
    }
}
