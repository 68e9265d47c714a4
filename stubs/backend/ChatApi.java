// Stands in for the backend endpoints of chat and push: the users someone follows (the new-chat
// list and the share-to-friends list), a chat partner's info (with blacked: 1 when the caller has
// blocked them) and the push id a device reports (paths and shapes as in ../shared/API.md).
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
