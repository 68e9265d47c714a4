// Stands in for the backend's comment endpoints (../shared/API.md, Comments). A reply carries
// parent_id, reply_id and to_suid; a comment's likers are kept on it as "liked_by".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CommentApi {

    /** The longest comment the server takes. */
    static final int MAX_LENGTH = 140;

    private CommentApi() {
    }

    static void register(BackendServer server, Store store) {
        // Top-level comments of a post, newest first, each with its replies (oldest first).
        server.route("GET", "1/comment/list.json", call -> {
            String smid = call.str("smid", "");
            List<JsonObject> all = select(store, c -> smid.equals(Store.str(c, "smid")) && !c.has("parent_id"));
            all.sort(Comparator.comparingLong((JsonObject c) -> c.get("created_at").getAsLong()).reversed());
            return page(store, all, call, true);
        });

        // The replies under one comment, oldest first.
        server.route("GET", "1/comment/child_list.json", call -> {
            String parent = call.str("scmt_id", "");
            List<JsonObject> all = replies(store, parent);
            return page(store, all, call, false);
        });

        server.route("POST", "1/comment/create.json", call -> {
            String viewer = call.needLogin();
            JsonObject comment = newComment(store, call, viewer);
            store.comments.add(comment);
            return sent(comment);
        });

        server.route("POST", "1/comment/reply.json", call -> {
            String viewer = call.needLogin();
            String parent = call.str("parent_id", "");
            if (find(store, parent) == null) {
                throw new BackendServer.ApiError(404, "评论不存在");
            }
            JsonObject reply = newComment(store, call, viewer);
            reply.addProperty("parent_id", parent);
            reply.addProperty("reply_id", call.str("reply_id", ""));
            store.comments.add(reply);
            return sent(reply);
        });

        BackendServer.Handler delete = call -> {
            String viewer = call.needLogin();
            JsonObject comment = find(store, call.str("scmt_id", ""));
            if (comment == null) {
                throw new BackendServer.ApiError(404, "评论不存在");
            }
            if (!viewer.equals(Store.str(comment, "suid")) && !viewer.equals(postOwner(store, Store.str(comment, "smid")))) {
                throw new BackendServer.ApiError(403, "不能删除别人的评论");
            }
            store.comments.removeIf(c -> c == comment || Store.str(comment, "scmt_id").equals(Store.str(c, "parent_id")));
            return new JsonObject();
        };
        server.route("POST", "1/comment/destroy_comment.json", delete);
        server.route("POST", "1/comment/destroy_reply.json", delete);

        server.route("POST", "1/attitude/comment_like.json", call -> {
            String viewer = call.needLogin();
            JsonArray likedBy = likedBy(store, call.str("cmt_id", ""));
            if (!likedBy.contains(new JsonPrimitive(viewer))) {
                likedBy.add(viewer);
            }
            return new JsonObject();
        });

        server.route("POST", "1/attitude/comment_dislike.json", call -> {
            String viewer = call.needLogin();
            likedBy(store, call.str("cmt_id", "")).remove(new JsonPrimitive(viewer));
            return new JsonObject();
        });
    }

    /** Empty text is refused (340010), so is text over MAX_LENGTH (340009); the app shows msg. */
    private static JsonObject newComment(Store store, BackendServer.Call call, String viewer) throws BackendServer.ApiError {
        String content = call.str("content", "").trim();
        if (content.isEmpty()) {
            throw new BackendServer.ApiError(340010, "评论内容不能为空");
        }
        if (content.codePointCount(0, content.length()) > MAX_LENGTH) {
            throw new BackendServer.ApiError(340009, "评论不能超过" + MAX_LENGTH + "字");
        }
        int next = 1;
        for (JsonObject c : store.comments) {
            String id = Store.str(c, "scmt_id");
            if (id != null && id.matches("c\\d+")) {
                next = Math.max(next, Integer.parseInt(id.substring(1)) + 1);
            }
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("scmt_id", "c" + next);
        comment.addProperty("smid", call.str("smid", ""));
        comment.addProperty("suid", viewer);
        comment.addProperty("content", content);
        comment.addProperty("created_at", System.currentTimeMillis() / 1000);
        String to = call.str("to_suid", "");
        if (!to.isEmpty() && store.users.containsKey(to)) {
            comment.addProperty("to_suid", to);
        }
        return comment;
    }

    private static JsonObject sent(JsonObject comment) {
        JsonObject result = new JsonObject();
        result.add("scmt_id", comment.get("scmt_id"));
        result.add("content", comment.get("content"));
        return result;
    }

    private static JsonObject page(Store store, List<JsonObject> all, BackendServer.Call call, boolean withReplies) {
        JsonArray list = new JsonArray();
        for (JsonObject comment : call.page(all, 10)) {
            JsonObject c = render(store, comment, call.viewer);
            if (withReplies) {
                JsonArray children = new JsonArray();
                for (JsonObject r : replies(store, Store.str(comment, "scmt_id"))) {
                    children.add(render(store, r, call.viewer));
                }
                c.add("child_list", children);
            }
            list.add(c);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("total", all.size());
        return result;
    }

    /** A comment the way FeedComment / FeedChildComment read it, seen by viewer. */
    private static JsonObject render(Store store, JsonObject stored, String viewer) {
        JsonObject c = new JsonObject();
        for (String key : new String[]{"scmt_id", "smid", "suid", "content", "created_at", "parent_id", "reply_id"}) {
            if (stored.has(key)) {
                c.add(key, stored.get(key));
            }
        }
        JsonArray likedBy = stored.has("liked_by") ? stored.getAsJsonArray("liked_by") : new JsonArray();
        c.addProperty("liked_count", likedBy.size());
        c.addProperty("liked", viewer != null && likedBy.contains(new JsonPrimitive(viewer)) ? 1 : 0);
        c.addProperty("replied_count", replies(store, Store.str(stored, "scmt_id")).size());
        c.add("from_user", commentUser(store, Store.str(stored, "suid")));
        String to = Store.str(stored, "to_suid");
        if (to != null) {
            c.add("to_user", commentUser(store, to));
        }
        return c;
    }

    private static JsonElement commentUser(Store store, String suid) {
        JsonObject stored = store.users.get(suid);
        if (stored == null) {
            return new JsonObject();
        }
        JsonObject user = new JsonObject();
        user.addProperty("suid", suid);
        user.add("nick", stored.get("nick"));
        user.addProperty("avatar", store.url(Store.str(stored, "avatar")));
        user.add("v", stored.get("v"));
        return user;
    }

    private static List<JsonObject> replies(Store store, String parent) {
        List<JsonObject> list = select(store, c -> parent != null && parent.equals(Store.str(c, "parent_id")));
        list.sort(Comparator.comparingLong((JsonObject c) -> c.get("created_at").getAsLong()));
        return list;
    }

    private static List<JsonObject> select(Store store, java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : store.comments) {
            if (filter.test(c)) {
                list.add(c);
            }
        }
        return list;
    }

    private static JsonObject find(Store store, String scmtId) {
        for (JsonObject c : store.comments) {
            if (scmtId.equals(Store.str(c, "scmt_id"))) {
                return c;
            }
        }
        return null;
    }

    private static JsonArray likedBy(Store store, String scmtId) throws BackendServer.ApiError {
        JsonObject comment = find(store, scmtId);
        if (comment == null) {
            throw new BackendServer.ApiError(404, "评论不存在");
        }
        if (!comment.has("liked_by")) {
            comment.add("liked_by", new JsonArray());
        }
        return comment.getAsJsonArray("liked_by");
    }

    private static String postOwner(Store store, String smid) {
        for (JsonObject post : store.posts) {
            if (post.get("smid").getAsString().equals(smid)) {
                return Store.str(post, "suid");
            }
        }
        return null;
    }
}
