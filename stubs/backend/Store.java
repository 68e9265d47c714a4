// Stands in for the backend's database, loaded from data.json beside this file and changed by the
// calls; renders users and posts as the app's beans read them, seen by the requesting user.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Store {

    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new LinkedHashMap<>();
    public final List<JsonObject> posts = new ArrayList<>();
    /** Each entry is {from, to}: "from" follows "to". */
    public final List<String[]> follows = new ArrayList<>();
    /** {suid, smid} */
    public final List<String[]> likes = new ArrayList<>();
    public final List<String[]> collections = new ArrayList<>();
    public final List<JsonObject> comments = new ArrayList<>();
    public final List<JsonObject> topics = new ArrayList<>();
    /** {to, type (like, comment, like_comment, follow), read} */
    public final List<JsonObject> notices = new ArrayList<>();
    /** Files the app uploaded (RecordApi), by media name; served like the listed media. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Login (LoginApi): suid to its phone, suid to its password's MD5, phone to its captcha. */
    public final Map<String, String> phones = new LinkedHashMap<>();
    public final Map<String, String> passwords = new LinkedHashMap<>();
    public final Map<String, String> captchas = new LinkedHashMap<>();
    /** The SMS gateway's outbox, oldest first: {phone, text}. */
    public final List<String[]> sms = new ArrayList<>();
    /** Sign-in accounts ("qq:openid", "wechat:account", "weibo:uid") to their suid. */
    public final Map<String, String> accounts = new LinkedHashMap<>();
    /** suid to its Weibo link {weiboToken, expireTime}. */
    public final Map<String, JsonObject> weibo = new LinkedHashMap<>();
    /** Push ids the devices reported (ChatApi), to their push channel type. */
    public final Map<String, Integer> pushIds = new LinkedHashMap<>();
    /** Blocks {from, to}: "from" put "to" on its blacklist (ProfileApi). */
    public final List<String[]> blocks = new ArrayList<>();
    /** Recommendations dismissed {from, to}: "from" no longer wants "to" recommended (ProfileApi). */
    public final List<String[]> dislikedUsers = new ArrayList<>();
    /** Feedback the app sent (ProfileApi): {suid or "", content, package_name}. */
    public final List<String[]> feedback = new ArrayList<>();
    /** suid to the money the campaigns paid it (ProfileApi), in yuan. */
    public final Map<String, Double> balances = new LinkedHashMap<>();
    /** suid to the WeChat account its withdrawals go to (BurseApi). */
    public final Map<String, String> wxAccounts = new LinkedHashMap<>();
    /** Withdrawals paid out (BurseApi), oldest first: {suid, WeChat account, amount in yuan}. */
    public final List<String[]> withdrawals = new ArrayList<>();
    /**
     * suid to its money account's states (BurseApi): frozenState (1 frozen), auditState (0 under
     * review); unset ones are 0 and 1.
     */
    public final Map<String, Map<String, Integer>> moneyStates = new LinkedHashMap<>();
    /** suid to the phone contacts it uploaded (FriendsApi): number to name. */
    public final Map<String, Map<String, String>> contacts = new LinkedHashMap<>();
    /** Statuses the Weibo stand-in took (WeiboApi), oldest first: {suid, text, picture address}. */
    public final List<String[]> weiboPosts = new ArrayList<>();
    /** suid to its notification switches (ProfileApi), each type to 0/1; unset types are on. */
    public final Map<String, Map<String, Integer>> reminds = new LinkedHashMap<>();
    /** The single records: global, redpacket, clock, splash_ad, update, polling_minutes. */
    public JsonObject config;
    private JsonObject media;
    private String baseUrl = "";

    public static Store load(File dataFile) throws IOException {
        JsonObject data = new JsonParser()
                .parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        Store store = new Store();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            store.users.put(user.get("suid").getAsString(), user);
            if (user.has("token")) {
                store.tokens.put(user.remove("token").getAsString(), user.get("suid").getAsString());
            }
            if (user.has("phone")) {
                store.phones.put(user.get("suid").getAsString(), user.remove("phone").getAsString());
            }
            if (user.has("pwd")) {
                store.passwords.put(user.get("suid").getAsString(), user.remove("pwd").getAsString());
            }
        }
        for (JsonElement e : data.getAsJsonArray("posts")) {
            store.posts.add(e.getAsJsonObject());
        }
        pairs(data.getAsJsonArray("follows"), store.follows);
        pairs(data.getAsJsonArray("likes"), store.likes);
        pairs(data.getAsJsonArray("collections"), store.collections);
        for (JsonElement e : data.getAsJsonArray("comments")) {
            store.comments.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("topics")) {
            store.topics.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("notices")) {
            store.notices.add(e.getAsJsonObject());
        }
        store.config = data.getAsJsonObject("config");
        store.media = data.getAsJsonObject("media");
        return store;
    }

    private static void pairs(JsonArray array, List<String[]> into) {
        for (JsonElement e : array) {
            into.add(new String[]{e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()});
        }
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** A path of the server's own media ("media/x.png") as a full URL. */
    public String url(String path) {
        return path == null || path.isEmpty() || path.contains("://") ? path : baseUrl + path;
    }

    public static boolean has(List<String[]> pairs, String a, String b) {
        for (String[] p : pairs) {
            if (p[0].equals(a) && p[1].equals(b)) {
                return true;
            }
        }
        return false;
    }

    public static int count(List<String[]> pairs, int side, String value) {
        int n = 0;
        for (String[] p : pairs) {
            if (p[side].equals(value)) {
                n++;
            }
        }
        return n;
    }

    /** 0 none, 1 the viewer follows suid, 2 suid follows the viewer, 3 both. */
    public int relation(String viewer, String suid) {
        if (viewer == null) {
            return 0;
        }
        return (has(follows, viewer, suid) ? 1 : 0) + (has(follows, suid, viewer) ? 2 : 0);
    }

    public JsonObject user(String suid, String viewer) {
        JsonObject stored = users.get(suid);
        JsonObject user = stored.deepCopy();
        user.addProperty("avatar", url(str(stored, "avatar")));
        user.addProperty("relation", relation(viewer, suid));
        int medias = 0;
        for (JsonObject post : posts) {
            if (suid.equals(str(post, "suid"))) {
                medias++;
            }
        }
        user.addProperty("medias_count", medias);
        user.addProperty("followers_count", count(follows, 1, suid));
        user.addProperty("friends_count", count(follows, 0, suid));
        return user;
    }

    public JsonObject post(JsonObject stored, String viewer) {
        String smid = str(stored, "smid");
        JsonObject post = new JsonObject();
        post.addProperty("smid", smid);
        post.add("user", user(str(stored, "suid"), viewer));
        post.addProperty("description", str(stored, "description"));
        post.addProperty("created_at", stored.get("created_at").getAsLong());
        // Likes by users the viewer follows come as "friends liked", apart from the other likes.
        JsonArray friendsLike = new JsonArray();
        for (String[] like : likes) {
            if (like[1].equals(smid) && viewer != null && has(follows, viewer, like[0])) {
                JsonObject friend = new JsonObject();
                friend.addProperty("suid", like[0]);
                friend.addProperty("nick", str(users.get(like[0]), "nick"));
                friendsLike.add(friend);
            }
        }
        JsonObject annotations = new JsonObject();
        annotations.add("friends_like", friendsLike);
        post.add("annotations", annotations);
        post.addProperty("likes_count", count(likes, 1, smid) - friendsLike.size());
        int commentCount = 0;
        for (JsonObject c : comments) {
            if (smid.equals(str(c, "smid"))) {
                commentCount++;
            }
        }
        post.addProperty("comments_count", commentCount);
        post.addProperty("liked", viewer != null && has(likes, viewer, smid) ? 1 : 0);
        post.addProperty("collected", viewer != null && has(collections, viewer, smid) ? 1 : 0);
        JsonObject meta = new JsonObject();
        meta.addProperty("simgid", smid);
        meta.addProperty("type", str(stored, "type"));
        JsonObject pics = new JsonObject();
        String pic = url(str(stored, "pic"));
        pics.addProperty("l", pic);
        pics.addProperty("webp", pic);
        pics.addProperty("interlace", pic);
        meta.add("pics", pics);
        JsonObject upload = new JsonObject();
        upload.addProperty("width", stored.get("width").getAsInt());
        upload.addProperty("height", stored.get("height").getAsInt());
        meta.add("upload", upload);
        meta.addProperty("views_count", stored.has("views_count") ? stored.get("views_count").getAsInt() : 0);
        if (stored.has("video")) {
            // A video post: its stream in each quality, its cover as the picture.
            meta.addProperty("svid", smid);
            JsonObject playUrls = new JsonObject();
            for (String quality : new String[]{"l", "m", "n"}) {
                playUrls.addProperty(quality, url(str(stored, "video")));
            }
            meta.add("play_urls", playUrls);
        }
        JsonArray metaData = new JsonArray();
        metaData.add(meta);
        if (stored.has("more_pics")) {
            // A multi-picture post: one more entry for each further picture.
            for (JsonElement more : stored.getAsJsonArray("more_pics")) {
                JsonObject next = meta.deepCopy();
                JsonObject nextPics = new JsonObject();
                for (String size : new String[]{"l", "webp", "interlace"}) {
                    nextPics.addProperty(size, url(more.getAsString()));
                }
                next.add("pics", nextPics);
                metaData.add(next);
            }
        }
        post.add("meta_data", metaData);
        if (stored.has("location")) {
            post.add("location", stored.get("location").deepCopy());
        }
        // Its tags are its topics; the users its description names as "@nick" are its mentions.
        JsonArray topicList = new JsonArray();
        if (stored.has("tags")) {
            for (JsonElement tag : stored.getAsJsonArray("tags")) {
                for (JsonObject topic : topics) {
                    if (tag.getAsString().equals(str(topic, "name"))) {
                        JsonObject t = new JsonObject();
                        t.addProperty("stid", str(topic, "stid"));
                        t.addProperty("name", str(topic, "name"));
                        topicList.add(t);
                    }
                }
            }
        }
        if (topicList.size() > 0) {
            post.add("topics", topicList);
        }
        JsonArray at = new JsonArray();
        String description = str(stored, "description");
        for (JsonObject u : users.values()) {
            if (description != null && description.contains("@" + str(u, "nick"))) {
                JsonObject mention = new JsonObject();
                mention.addProperty("suid", str(u, "suid"));
                mention.addProperty("nick", str(u, "nick"));
                at.add(mention);
            }
        }
        if (at.size() > 0) {
            post.add("at", at);
        }
        return post;
    }

    /** Newest first. */
    public List<JsonObject> postsBy(java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : posts) {
            if (filter.test(post)) {
                list.add(post);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject p) -> p.get("created_at").getAsLong()).reversed());
        return list;
    }

    /** {"list":[one page of the posts, rendered for viewer], "total":all}; page counts from 1. */
    public JsonObject page(List<JsonObject> all, int page, int count, String viewer) {
        JsonArray list = new JsonArray();
        for (JsonObject p : BackendServer.slice(all, page, count)) {
            list.add(post(p, viewer));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("total", all.size());
        return result;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A solid-colour PNG for a media name listed in the data file, or null. */
    public byte[] media(String name) {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        JsonObject m = media.getAsJsonObject(name);
        if (m == null) {
            return null;
        }
        int w = m.get("w").getAsInt();
        int h = m.get("h").getAsInt();
        int rgb = Integer.parseInt(m.get("color").getAsString().substring(1), 16);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream header = new DataOutputStream(ihdr);
            header.writeInt(w);
            header.writeInt(h);
            header.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
