// Stands in for the backend endpoints of publishing: the multipart upload (UploadTask), the post it
// makes (#topic# names in desc become its tags) and the #topic suggestions.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RecordApi {

    private static final Pattern TOPIC = Pattern.compile("#([^#\\s]+)#");

    private RecordApi() {
    }

    static void register(BackendServer server, Store store) {
        server.route("POST", "1/media/upload.json", call -> {
            String viewer = call.needLogin();
            String file = call.str("file", null);
            if (file == null) {
                throw new BackendServer.ApiError(400, "没有上传文件");
            }
            JsonObject post = new JsonObject();
            post.addProperty("smid", "up" + (store.uploads.size() + 1) + "_" + System.nanoTime());
            post.addProperty("suid", viewer);
            String desc = call.str("desc", "");
            post.addProperty("description", desc);
            post.addProperty("created_at", System.currentTimeMillis() / 1000);
            post.addProperty("type", call.str("type", "image"));
            post.addProperty("pic", "media/" + call.str("cover", file));
            post.addProperty("width", call.num("width", 480));
            post.addProperty("height", call.num("height", 480));
            JsonArray tags = new JsonArray();
            Matcher m = TOPIC.matcher(desc);
            while (m.find()) {
                tags.add(m.group(1));
            }
            post.add("tags", tags);
            post.addProperty("views_count", 0);
            String[] latLng = call.str("location", "").split("\\|");
            String place = call.str("location_text", "");
            if (!place.isEmpty() && latLng.length == 2) {
                JsonObject location = new JsonObject();
                location.addProperty("text", place);
                location.addProperty("lat", Double.parseDouble(latLng[0]));
                location.addProperty("lng", Double.parseDouble(latLng[1]));
                post.add("location", location);
            }
            store.posts.add(post);
            return store.post(post, viewer);
        });

        // The publish screen's #topic suggestions: the topics in order, then those whose name
        // contains q, each with its number of posts.
        server.route("GET", "1/topic/publish_list.json", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject stored : call.page(store.topics, 20)) {
                JsonObject topic = new JsonObject();
                topic.addProperty("stid", Store.str(stored, "stid"));
                topic.addProperty("name", Store.str(stored, "name"));
                list.add(topic);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
        server.route("GET", "1/topic/search.json", call -> {
            String q = call.str("q", "");
            JsonArray list = new JsonArray();
            for (JsonObject stored : store.topics) {
                String name = Store.str(stored, "name");
                if (name.contains(q)) {
                    JsonObject topic = new JsonObject();
                    topic.addProperty("stid", Store.str(stored, "stid"));
                    topic.addProperty("name", name);
                    topic.addProperty("media_cnt", store.postsBy(p -> tagged(p, name)).size());
                    list.add(topic);
                }
            }
            return list;
        });
    }

    /**
     * The fields of a multipart/form-data body; each file part is kept in store.uploads and its
     * field holds the media name it is served under.
     */
    static JsonObject multipart(String contentType, byte[] body, Store store) {
        JsonObject fields = new JsonObject();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so file bytes survive the split unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int at = all.indexOf(boundary);
        while (at >= 0) {
            int start = at + boundary.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + boundary, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            String head = part.substring(0, split);
            String data = part.substring(split + 4);
            String name = param(head, "name");
            String fileName = param(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    String mediaName = "upload" + (store.uploads.size() + 1) + "_" + fileName;
                    store.uploads.put(mediaName, data.getBytes(StandardCharsets.ISO_8859_1));
                    fields.addProperty(name, mediaName);
                } else {
                    fields.addProperty(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
        return fields;
    }

    private static boolean tagged(JsonObject post, String topic) {
        return post.has("tags") && post.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(topic));
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
