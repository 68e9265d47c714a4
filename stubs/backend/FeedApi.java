// Stands in for the backend endpoints of a post and its actions (../shared/API.md, feed/home, follow).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class FeedApi {

    private FeedApi() {
    }

    static void register(BackendServer server, Store store) {
        BackendServer.Handler detail = call -> store.post(stored(store, call.str("smid", "")), call.viewer);
        server.route("POST", "1/feed/feed", detail);
        server.route("GET", "1/media/info.json", detail);

        server.route("POST", "1/attitude/media_like.json", call -> {
            String viewer = call.needLogin();
            JsonObject post = stored(store, call.str("smid", ""));
            String smid = Store.str(post, "smid");
            if (!Store.has(store.likes, viewer, smid)) {
                store.likes.add(new String[]{viewer, smid});
                if (!viewer.equals(Store.str(post, "suid"))) {
                    JsonObject notice = new JsonObject();
                    notice.addProperty("to", Store.str(post, "suid"));
                    notice.addProperty("type", "like");
                    notice.addProperty("read", false);
                    store.notices.add(notice);
                }
            }
            return store.post(post, viewer);
        });
        server.route("POST", "1/attitude/media_dislike.json", call -> {
            String viewer = call.needLogin();
            JsonObject post = stored(store, call.str("smid", ""));
            remove(store.likes, viewer, Store.str(post, "smid"));
            return store.post(post, viewer);
        });

        server.route("POST", "1/collection/collect.json", call -> {
            String viewer = call.needLogin();
            JsonObject post = stored(store, call.str("smid", ""));
            if (!Store.has(store.collections, viewer, Store.str(post, "smid"))) {
                store.collections.add(new String[]{viewer, Store.str(post, "smid")});
            }
            return store.post(post, viewer);
        });
        server.route("POST", "1/collection/remove.json", call -> {
            String viewer = call.needLogin();
            JsonObject post = stored(store, call.str("smid", ""));
            remove(store.collections, viewer, Store.str(post, "smid"));
            return store.post(post, viewer);
        });

        // Only the author may delete a post; its likes, collections and comments go with it.
        server.route("POST", "1/media/remove.json", call -> {
            String viewer = call.needLogin();
            JsonObject post = stored(store, call.str("smid", ""));
            if (!viewer.equals(Store.str(post, "suid"))) {
                throw new BackendServer.ApiError(403, "只能删除自己的作品");
            }
            String smid = Store.str(post, "smid");
            store.posts.remove(post);
            store.likes.removeIf(p -> p[1].equals(smid));
            store.collections.removeIf(p -> p[1].equals(smid));
            store.comments.removeIf(c -> smid.equals(Store.str(c, "smid")));
            return new JsonObject();
        });

        // The users who liked a post, in the order they liked it, with the post's play count.
        server.route("GET", "1/media/liked_users.json", call -> {
            JsonObject post = stored(store, call.str("smid", ""));
            String smid = Store.str(post, "smid");
            List<String> likers = new ArrayList<>();
            for (String[] like : store.likes) {
                if (like[1].equals(smid)) likers.add(like[0]);
            }
            JsonArray list = new JsonArray();
            for (String liker : call.page(likers, 20)) {
                list.add(store.user(liker, call.viewer));
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            result.addProperty("total", Store.count(store.likes, 1, smid));
            result.addProperty("views_count", post.has("views_count") ? post.get("views_count").getAsInt() : 0);
            return result;
        });

        server.route("POST", "1/relation/follow.json", call -> {
            String viewer = call.needLogin();
            String suid = known(store, call.str("suid", ""));
            if (viewer.equals(suid)) {
                throw new BackendServer.ApiError(400, "不能关注自己");
            }
            if (!Store.has(store.follows, viewer, suid)) {
                store.follows.add(new String[]{viewer, suid});
                JsonObject notice = new JsonObject();
                notice.addProperty("to", suid);
                notice.addProperty("type", "follow");
                notice.addProperty("read", false);
                store.notices.add(notice);
            }
            return relation(store, viewer, suid);
        });
        server.route("POST", "1/relation/unfollow.json", call -> {
            String viewer = call.needLogin();
            String suid = known(store, call.str("suid", ""));
            remove(store.follows, viewer, suid);
            return relation(store, viewer, suid);
        });
    }

    private static JsonElement relation(Store store, String viewer, String suid) {
        JsonObject result = new JsonObject();
        result.addProperty("suid", suid);
        result.addProperty("relation", store.relation(viewer, suid));
        return result;
    }

    private static JsonObject stored(Store store, String smid) throws BackendServer.ApiError {
        for (JsonObject post : store.posts) {
            if (smid.equals(Store.str(post, "smid"))) {
                return post;
            }
        }
        throw new BackendServer.ApiError(404, "作品不存在或已被删除");
    }

    private static String known(Store store, String suid) throws BackendServer.ApiError {
        if (!store.users.containsKey(suid)) {
            throw new BackendServer.ApiError(404, "用户不存在");
        }
        return suid;
    }

    private static void remove(List<String[]> pairs, String a, String b) {
        pairs.removeIf(p -> p[0].equals(a) && p[1].equals(b));
    }
}
