// Stands in for the backend endpoints of search (videos, users, places, topics and the hot
// topics) and of the place service that the AMap stand-in asks (place search, places near a
// point, input tips). Places are the locations the posts carry.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DiscoverApi {

    private DiscoverApi() {
    }

    static void register(BackendServer server, Store store) {
        // Posts whose text holds the word, newest first, one page as a plain array.
        server.route("GET", "1/search/media.json", call -> {
            String key = lower(call.str("key", ""));
            JsonArray list = new JsonArray();
            if (key.isEmpty()) return list;
            List<JsonObject> found = store.postsBy(p -> lower(Store.str(p, "description")).contains(key));
            int count = call.num("count", 20);
            int from = Math.max(0, (call.num("page", 1) - 1) * count);
            for (int i = from; i < found.size() && i < from + count; i++) {
                list.add(store.post(found.get(i), call.viewer));
            }
            return list;
        });

        // Users whose nick holds the word: {"list":[user..]}, public fields only.
        server.route("GET", "1/search/users.json", call -> {
            String key = lower(call.str("key", ""));
            JsonArray list = new JsonArray();
            for (JsonObject stored : store.users.values()) {
                if (key.isEmpty() || !lower(Store.str(stored, "nick")).contains(key)) continue;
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
            int count = call.num("count", 20);
            int from = Math.max(0, (call.num("page", 1) - 1) * count);
            for (int i = from; i < found.size() && i < from + count; i++) {
                list.add(found.get(i));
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
            int count = call.num("count", 20);
            int from = Math.max(0, (call.num("page", 1) - 1) * count);
            for (int i = from; i < found.size() && i < from + count; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("stid", Store.str(found.get(i), "stid"));
                item.addProperty("name", Store.str(found.get(i), "name"));
                item.addProperty("media_cnt", postCount(store, found.get(i)));
                list.add(item);
            }
            return list;
        });

        // Place search: by name, and within radius metres of lat/lng when they are given
        // (nearest first when sort_by_distance is set).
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
            int page = Math.max(0, call.num("page", 0));
            JsonArray pois = new JsonArray();
            for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
                pois.add(found.get(i));
            }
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
