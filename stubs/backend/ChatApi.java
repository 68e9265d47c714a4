// Stands in for the backend's chat and push endpoints (../shared/API.md) and for the IM service's
// user lookup that the chat stand-in (io.rong.imkit.RongIM) asks.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ChatApi {

    private ChatApi() {
    }

    static void register(BackendServer server, Store store) {
        // {"list":[the users suid follows, rendered for the caller], "total":all}; page counts from 1,
        // its size comes as "per" or "count".
        server.route("GET", "1/relation/following.json", call -> {
            String suid = call.str("suid", call.viewer == null ? "" : call.viewer);
            List<String> followed = new ArrayList<>();
            for (String[] pair : store.follows) {
                if (pair[0].equals(suid) && store.users.containsKey(pair[1])) followed.add(pair[1]);
            }
            JsonArray list = new JsonArray();
            for (String user : BackendServer.slice(followed, call.num("page", 1), call.num("per", call.num("count", 20)))) {
                list.add(store.user(user, call.viewer));
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            result.addProperty("total", followed.size());
            return result;
        });

        server.route("GET", "1/user/info.json", call -> {
            String suid = call.str("suid", "");
            if (!store.users.containsKey(suid)) {
                throw new BackendServer.ApiError(404, "用户不存在");
            }
            JsonObject user = store.user(suid, call.viewer);
            user.addProperty("blacked", call.viewer != null && Store.has(store.blocks, call.viewer, suid) ? 1 : 0);
            return user;
        });

        server.route("GET", "im/user.json", call -> {
            String id = call.str("userId", store.userOfToken(call.str("token", "")));
            if (id == null || !store.users.containsKey(id)) {
                throw new BackendServer.ApiError(31004, "token or user unknown");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", id);
            user.addProperty("portraitUri", store.url(Store.str(store.users.get(id), "avatar")));
            return user;
        });

        // The device's push id (id) and its push channel (status), kept per id.
        server.route("POST", "1/report/device.json", call -> {
            String id = call.str("id", "");
            if (!id.isEmpty()) {
                store.pushIds.put(id, call.num("status", 0));
            }
            return new JsonObject();
        });
    }
}
