// Stands in for the backend endpoints of the Discover screens, of search and of the place service
// the AMap stand-in asks. Places are the locations the posts carry.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DiscoverApi {

    private DiscoverApi() {
    }

    static void register(BackendServer server, Store store) {
        registerDiscover(server, store);
        // Posts whose text holds the word, newest first, one page as a plain array.
        server.route("GET", "1/search/media.json", call -> {
            String key = lower(call.str("key", ""));
            JsonArray list = new JsonArray();
            if (key.isEmpty()) return list;
            List<JsonObject> found = store.postsBy(p -> lower(Store.str(p, "description")).contains(key));
            for (JsonObject post : call.page(found, 20)) {
                list.add(store.post(post, call.viewer));
            }
            return list;
        });

        // Users whose nick holds the word, one page: {"list":[user..]}, public fields only.
        server.route("GET", "1/search/users.json", call -> {
            String key = lower(call.str("key", ""));
            JsonArray list = new JsonArray();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject stored : store.users.values()) {
                if (!key.isEmpty() && lower(Store.str(stored, "nick")).contains(key)) found.add(stored);
            }
            for (JsonObject stored : call.page(found, 20)) {
                JsonObject user = new JsonObject();
                user.addProperty("suid", Store.str(stored, "suid"));
                user.addProperty("nick", Store.str(stored, "nick"));
                user.addProperty("avatar", store.url(Store.str(stored, "avatar")));
                user.addProperty("desc", Store.str(stored, "desc"));
                user.add("v", stored.get("v"));
                list.add(user);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });

        // Places whose name holds the word: [{"text","lat","lng"}..], one page.
        server.route("GET", "1/search/location.json", call -> {
            String key = lower(call.str("key", ""));
            JsonArray list = new JsonArray();
            if (key.isEmpty()) return list;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject place : places(store)) {
                if (lower(Store.str(place, "text")).contains(key)) found.add(place);
            }
            for (JsonObject place : call.page(found, 20)) {
                list.add(place);
            }
            return list;
        });

        // Topics with the most posts first: {"list":[{"name","stid"}..]}.
        server.route("GET", "1/topic/hot.json", call -> {
            List<JsonObject> topics = new ArrayList<>(store.topics);
            topics.sort((a, b) -> postCount(store, b) - postCount(store, a));
            JsonArray list = new JsonArray();
            for (JsonObject topic : topics) {
                JsonObject item = new JsonObject();
                item.addProperty("name", Store.str(topic, "name"));
                item.addProperty("stid", Store.str(topic, "stid"));
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });

        // Topics whose name holds the word: [{"stid","name","media_cnt"}..], one page.
        server.route("GET", "1/search/topic.json", call -> {
            String key = lower(call.str("key", ""));
            JsonArray list = new JsonArray();
            if (key.isEmpty()) return list;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject topic : store.topics) {
                if (lower(Store.str(topic, "name")).contains(key)) found.add(topic);
            }
            for (JsonObject topic : call.page(found, 20)) {
                JsonObject item = new JsonObject();
                item.addProperty("stid", Store.str(topic, "stid"));
                item.addProperty("name", Store.str(topic, "name"));
                item.addProperty("media_cnt", postCount(store, topic));
                list.add(item);
            }
            return list;
        });

        // Place search: by name, and within radius metres of lat/lng when they are given
        // (nearest first when sort_by_distance is set); pages count from 1.
        server.route("GET", "1/place/search.json", call -> {
            String key = lower(call.str("keywords", ""));
            boolean bound = call.str("lat", null) != null && call.str("lng", null) != null;
            double lat = dbl(call.str("lat", "0"));
            double lng = dbl(call.str("lng", "0"));
            int radius = call.num("radius", 3000);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject place : places(store)) {
                if (!key.isEmpty() && !lower(Store.str(place, "text")).contains(key)) continue;
                JsonObject poi = poi(place, bound ? lat : null, lng);
                if (bound && poi.get("distance").getAsInt() > radius) continue;
                found.add(poi);
            }
            if (bound && "true".equals(call.str("sort_by_distance", "false"))) {
                found.sort((a, b) -> a.get("distance").getAsInt() - b.get("distance").getAsInt());
            }
            int size = Math.max(1, call.num("page_size", 20));
            int page = Math.max(1, call.num("page", 1));
            JsonArray pois = new JsonArray();
            BackendServer.slice(found, page, size).forEach(pois::add);
            JsonObject result = new JsonObject();
            result.addProperty("page_count", (found.size() + size - 1) / size);
            result.add("pois", pois);
            return result;
        });

        // The places within radius metres of a point, nearest first.
        server.route("GET", "1/place/regeo.json", call -> {
            double lat = dbl(call.str("lat", "0"));
            double lng = dbl(call.str("lng", "0"));
            int radius = call.num("radius", 1000);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject place : places(store)) {
                JsonObject poi = poi(place, lat, lng);
                if (poi.get("distance").getAsInt() <= radius) found.add(poi);
            }
            found.sort((a, b) -> a.get("distance").getAsInt() - b.get("distance").getAsInt());
            JsonArray pois = new JsonArray();
            found.forEach(pois::add);
            JsonObject result = new JsonObject();
            result.add("pois", pois);
            return result;
        });

        // Names that start with, or else hold, what has been typed so far.
        server.route("GET", "1/place/tips.json", call -> {
            String key = lower(call.str("keywords", ""));
            JsonArray tips = new JsonArray();
            if (!key.isEmpty()) {
                for (JsonObject place : places(store)) {
                    if (!lower(Store.str(place, "text")).contains(key)) continue;
                    JsonObject tip = new JsonObject();
                    tip.addProperty("name", Store.str(place, "text"));
                    tip.addProperty("district", "");
                    tip.addProperty("address", Store.str(place, "text"));
                    tip.add("lat", place.get("lat"));
                    tip.add("lng", place.get("lng"));
                    tips.add(tip);
                }
            }
            JsonObject result = new JsonObject();
            result.add("tips", tips);
            return result;
        });
    }

    /**
     * The Discover screens' own calls: the header rows (recommend, money, banners), the videos
     * grid, the posts that continue from one post, posts near a point or at a place, and topic
     * pages with their follows (kept in each topic's "followers").
     */
    static void registerDiscover(BackendServer server, Store store) {
        // Recommend header: the most liked post, the places, then the topics, as header cards;
        // one page.
        server.route("GET", "1/discovery/banner.json", call -> {
            List<JsonObject> cards = new ArrayList<>();
            List<JsonObject> liked = store.postsBy(p -> true);
            liked.sort((a, b) -> Store.count(store.likes, 1, Store.str(b, "smid")) - Store.count(store.likes, 1, Store.str(a, "smid")));
            if (!liked.isEmpty()) {
                JsonObject card = new JsonObject();
                card.addProperty("type", "media_info");
                card.add("media_info", store.post(liked.get(0), call.viewer));
                cards.add(card);
            }
            for (JsonObject place : places(store)) {
                JsonObject card = new JsonObject();
                card.addProperty("type", "location");
                card.add("location", place);
                cards.add(card);
            }
            for (JsonObject topic : store.topics) {
                JsonObject card = new JsonObject();
                card.addProperty("type", "topic");
                JsonObject t = new JsonObject();
                t.addProperty("stid", Store.str(topic, "stid"));
                t.addProperty("name", Store.str(topic, "name"));
                card.add("topic", t);
                cards.add(card);
            }
            JsonArray page = new JsonArray();
            call.page(cards, 20).forEach(page::add);
            return page;
        });
        // Banner header: the running activities in config "banners", by show_order.
        server.route("GET", "1/discovery/banner_list.json", call -> {
            JsonArray list = new JsonArray();
            if (store.config.has("banners")) {
                for (JsonElement e : store.config.getAsJsonArray("banners")) {
                    JsonObject banner = e.getAsJsonObject().deepCopy();
                    banner.addProperty("image", store.url(Store.str(banner, "image")));
                    list.add(banner);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", String.valueOf(list.size()));
            result.add("list", list);
            return result;
        });
        // Money header: the clock-in awards, newest first, amount in yuan.
        server.route("GET", "1/activity/award_live.json", call -> {
            JsonArray list = new JsonArray();
            JsonArray records = store.config.getAsJsonObject("clock").getAsJsonArray("records");
            for (int i = records.size() - 1; i >= 0; i--) {
                JsonObject record = records.get(i).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("user", store.user(Store.str(record, "suid"), call.viewer));
                item.addProperty("amount", String.format(Locale.ROOT, "%.2f", record.get("amount").getAsInt() / 100.0));
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", String.valueOf(list.size()));
            result.add("list", list);
            return result;
        });
        // The videos among the posts, most liked first.
        server.route("GET", "1/discovery/video_list.json", call -> {
            List<JsonObject> all = store.postsBy(p -> "video".equals(Store.str(p, "type")));
            all.sort((a, b) -> Store.count(store.likes, 1, Store.str(b, "smid"))
                    - Store.count(store.likes, 1, Store.str(a, "smid")));
            return store.page(all, call.num("page", 1), call.num("count", 18), call.viewer);
        });
        // What plays on after post smid: the other posts, those sharing a tag with it first, then
        // the most liked, then the newest.
        BackendServer.Handler next = call -> {
            String smid = call.str("smid", "");
            JsonObject from = null;
            for (JsonObject p : store.posts) {
                if (smid.equals(Store.str(p, "smid"))) from = p;
            }
            final String tags = from != null && from.has("tags") ? from.getAsJsonArray("tags").toString() : "[]";
            List<JsonObject> all = store.postsBy(p -> !smid.equals(Store.str(p, "smid")));
            all.sort((a, b) -> {
                int byTag = (sharesTag(b, tags) ? 1 : 0) - (sharesTag(a, tags) ? 1 : 0);
                if (byTag != 0) return byTag;
                return Store.count(store.likes, 1, Store.str(b, "smid")) - Store.count(store.likes, 1, Store.str(a, "smid"));
            });
            JsonObject result = store.page(all, call.num("page", 1), call.num("count", 20), call.viewer);
            result.addProperty("impression_id", smid);
            return result;
        };
        server.route("GET", "1/discovery/feed_recommend.json", next);
        server.route("GET", "1/recommend/relevant.json", next);

        // Posts within 5 km of lat/lng, nearest first, each with how far it is.
        server.route("GET", "1/location/around.json", call -> {
            double lat = dbl(call.str("lat", "0"));
            double lng = dbl(call.str("lng", "0"));
            List<JsonObject> all = store.postsBy(p -> located(p) && distance(p, lat, lng) <= 5000);
            all.sort((a, b) -> distance(a, lat, lng) - distance(b, lat, lng));
            JsonObject result = store.page(all, call.num("page", 1), call.num("count", 20), call.viewer);
            for (JsonElement post : result.getAsJsonArray("list")) {
                post.getAsJsonObject().addProperty("distance", distance(post.getAsJsonObject(), lat, lng) + "m");
            }
            return result;
        });
        // The posts at a place (its name, or within 200 m): on page 1 the three most liked as
        // hot_list, and the newest as list.
        server.route("GET", "1/location/list", call -> {
            String text = call.str("location_text", "");
            double lat = dbl(call.str("lat", "0"));
            double lng = dbl(call.str("lng", "0"));
            List<JsonObject> all = store.postsBy(p -> located(p) && (text.equals(Store.str(p.getAsJsonObject("location"), "text"))
                    || distance(p, lat, lng) <= 200));
            int page = call.num("page", 1);
            JsonObject result = store.page(all, page, call.num("count", 20), call.viewer);
            JsonArray hot = new JsonArray();
            if (page == 1) {
                List<JsonObject> liked = new ArrayList<>(all);
                liked.sort((a, b) -> Store.count(store.likes, 1, Store.str(b, "smid")) - Store.count(store.likes, 1, Store.str(a, "smid")));
                for (int i = 0; i < liked.size() && i < 3; i++) hot.add(store.post(liked.get(i), call.viewer));
            }
            result.add("hot_list", hot);
            return result;
        });

        // A topic page: the topic with its picture, whether the viewer follows it, the other topics,
        // on page 1 its three most liked posts, and its posts newest first.
        server.route("GET", "1/topic/list.json", call -> {
            JsonObject topic = topic(store, call.str("stid", ""));
            String name = Store.str(topic, "name");
            List<JsonObject> all = store.postsBy(p -> sharesTag(p, "[\"" + name + "\"]"));
            int page = call.num("page", 1);
            JsonObject result = store.page(all, page, call.num("count", 20), call.viewer);
            JsonObject header = new JsonObject();
            header.addProperty("stid", Store.str(topic, "stid"));
            header.addProperty("name", name);
            header.addProperty("tieCount", all.size() + " 篇帖子");
            header.addProperty("avatar", store.url(Store.str(topic, "avatar")));
            result.add("topic", header);
            result.addProperty("is_followed", call.viewer != null && followers(topic).contains(new JsonPrimitive(call.viewer)) ? 1 : 0);
            JsonArray related = new JsonArray();
            for (JsonObject other : store.topics) {
                if (other == topic) continue;
                JsonObject r = new JsonObject();
                r.addProperty("stid", Store.str(other, "stid"));
                r.addProperty("name", Store.str(other, "name"));
                related.add(r);
            }
            result.add("related", related);
            JsonArray hot = new JsonArray();
            if (page == 1) {
                List<JsonObject> liked = new ArrayList<>(all);
                liked.sort((a, b) -> Store.count(store.likes, 1, Store.str(b, "smid")) - Store.count(store.likes, 1, Store.str(a, "smid")));
                for (int i = 0; i < liked.size() && i < 3; i++) hot.add(store.post(liked.get(i), call.viewer));
            }
            result.add("hot_list", hot);
            return result;
        });
        server.route("POST", "1/topic/follow.json", call -> {
            String viewer = call.needLogin();
            JsonArray followers = followers(topic(store, call.str("stid", "")));
            if (!followers.contains(new JsonPrimitive(viewer))) followers.add(viewer);
            return new JsonObject();
        });
        server.route("POST", "1/topic/unfollow.json", call -> {
            String viewer = call.needLogin();
            followers(topic(store, call.str("stid", ""))).remove(new JsonPrimitive(viewer));
            return new JsonObject();
        });
    }

    private static JsonObject topic(Store store, String stid) throws BackendServer.ApiError {
        for (JsonObject topic : store.topics) {
            if (stid.equals(Store.str(topic, "stid"))) return topic;
        }
        throw new BackendServer.ApiError(404, "话题不存在");
    }

    /** The suids that follow a topic, kept in the topic itself. */
    static JsonArray followers(JsonObject topic) {
        if (!topic.has("followers")) topic.add("followers", new JsonArray());
        return topic.getAsJsonArray("followers");
    }

    private static boolean sharesTag(JsonObject post, String tags) {
        if (!post.has("tags")) return false;
        for (JsonElement tag : post.getAsJsonArray("tags")) {
            if (tags.contains("\"" + tag.getAsString() + "\"")) return true;
        }
        return false;
    }

    private static boolean located(JsonObject post) {
        return post.has("location") && post.get("location").isJsonObject();
    }

    private static int distance(JsonObject post, double lat, double lng) {
        JsonObject location = post.getAsJsonObject("location");
        return metres(lat, lng, location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
    }

    /** The distinct locations of the posts, by name, in the order first posted. */
    private static List<JsonObject> places(Store store) {
        Map<String, JsonObject> byName = new LinkedHashMap<>();
        for (JsonObject post : store.posts) {
            if (!post.has("location") || !post.get("location").isJsonObject()) continue;
            JsonObject location = post.getAsJsonObject("location");
            String text = Store.str(location, "text");
            if (text != null && !text.isEmpty() && !byName.containsKey(text)) {
                JsonObject place = new JsonObject();
                place.addProperty("text", text);
                place.add("lat", location.get("lat"));
                place.add("lng", location.get("lng"));
                byName.put(text, place);
            }
        }
        return new ArrayList<>(byName.values());
    }

    /** A place as the place service answers it; distance in metres from lat/lng, -1 without. */
    private static JsonObject poi(JsonObject place, Double lat, double lng) {
        JsonObject poi = new JsonObject();
        poi.addProperty("title", Store.str(place, "text"));
        poi.addProperty("snippet", Store.str(place, "text"));
        poi.add("lat", place.get("lat"));
        poi.add("lng", place.get("lng"));
        poi.addProperty("distance", lat == null ? -1
                : metres(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble()));
        return poi;
    }

    private static int metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static int postCount(Store store, JsonObject topic) {
        String name = Store.str(topic, "name");
        int n = 0;
        for (JsonObject post : store.posts) {
            if (post.has("tags") && post.getAsJsonArray("tags").toString().contains("\"" + name + "\"")) n++;
        }
        return n;
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
