// Stands in for the Weibo server's status API (../shared/API.md): in test mode ServiceProxyFactory
// sends a fixed host's calls to baseUrl() + "<host>/". A status is kept when its token was issued to a
// linked Weibo user.
package backend;

import com.google.gson.JsonObject;

final class WeiboApi {

    private WeiboApi() {
    }

    static void register(BackendServer server, Store store) {
        server.route("POST", "upload.api.weibo.com/2/statuses/upload_url_text.json", call -> post(store, call, call.str("url", "")));
        server.route("POST", "upload.api.weibo.com/2/statuses/update.json", call -> post(store, call, ""));
        server.route("POST", "upload.api.weibo.com/2/statuses/upload.json", call -> post(store, call, store.url("media/" + call.str("pic", ""))));
    }

    /** The Weibo user a token was issued to: the Weibo SDK stand-in's tokens begin with the uid and a dot. */
    static String uid(String token) {
        return token.split("\\.", 2)[0];
    }

    private static JsonObject post(Store store, BackendServer.Call call, String picture) throws BackendServer.ApiError {
        String owner = store.accounts.get("weibo:" + uid(call.str("access_token", "")));
        if (owner == null) {
            throw new BackendServer.ApiError(21332, "invalid_access_token");
        }
        String text = call.str("status", "");
        store.weiboPosts.add(new String[]{owner, text, picture});
        JsonObject status = new JsonObject();
        status.addProperty("id", store.weiboPosts.size());
        status.addProperty("text", text);
        status.addProperty("original_pic", picture);
        return status;
    }
}
