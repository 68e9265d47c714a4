// Stands in for the find-friends endpoints (../shared/API.md, contacts): Weibo friends are the other
// users who linked Weibo; the contacts come RSA-encrypted with src/main/res/raw/public_key.pem, read
// with its private key below (a pair made for this replacement).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

final class FriendsApi {

    /** PKCS#8, the private half of the key in the app's public_key.pem. */
    private static final String CONTACTS_KEY =
            "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMUU5V8v74ANYD0SEcqWNr6IGC0WNK0zaRlZOAdvas254WtZh6Bx"
            + "QBDUyZlBNvMXjbMDBVjhLZXFo9d0VQMxGmmrZm6lGLQMCpKvTTcLWXZ7unuLn2BR5hMKh9r8oRqxPG8x4zykaJkzTIhl/H0nRTG/"
            + "xJQf4u8R3t13V3tLVfWjAgMBAAECgYB32ehPhchBeGDxYr69E7LBFeSV7q4kMmKUzsQbCW/LImJqtSycrqKGWdEryRQQq1854Pls"
            + "fqwJLAMicJWOdlsXmyLVzEe/HPod5lFnVUj5IhhMHoQCeWVJSRyLfUFDKKGxe9Fby0AG1uec3vZ8cEqBYoS6IZ7p0Z6qIIn48nmO"
            + "GQJBAPorWEOhlpl9WP8AK/9aFCaO3jpTj3jF+umRXyam69OPdAtu3rU6yYhZgCZxx/fr/ghEq19D2XaNnIw6vqyMj60CQQDJrMyb"
            + "yqkAY59d0U6naDCuJjyir0y5mfccS0/rz8YdnTEfLZDIlSRaUKCZMHbmWSIpbBvDkCDP2a+O5HwnPwSPAkEAlsi7WYAysm7fzkr/"
            + "OdjEXn0sKsGkrym9Uzxgun5Pk+NaEW4Q4/D7+afgWsunuKHQKpGhLTlLAG7YVZkuxfeuvQJANMc7GL5VshtgNo4zNk5nBvxMvAqC"
            + "WsQ3TjlLZhwO7esYUt9613NoexZEoTJ0u12yOgLn1Ssf2yVN82hKMX8lcwJBALWJtaQ8cJto8nV9XDXsmFWVysCbkiIS72dyAhHB"
            + "Kp/VX2S9UKC7LrKbFSYAsbjcAJ1bmPdt6Ku2HH9q2d46Qyk=";

    private FriendsApi() {
    }

    static void register(BackendServer server, Store store) {
        server.route("GET", "1/user/weibofriends.json", call -> {
            String viewer = call.needLogin();
            JsonObject link = store.weibo.get(viewer);
            if (link == null || !link.get("weiboToken").getAsString().equals(call.str("weibo_token", ""))) {
                throw new BackendServer.ApiError(21332, "微博授权已过期");
            }
            List<JsonObject> friends = new ArrayList<>();
            for (String suid : store.weibo.keySet()) {
                if (!suid.equals(viewer)) {
                    JsonObject user = store.user(suid, viewer);
                    user.addProperty("weibo_nick", Store.str(user, "nick"));
                    friends.add(user);
                }
            }
            JsonArray list = new JsonArray();
            call.page(friends, 20).forEach(list::add);
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });

        // data: Base64 of 128-byte RSA blocks; together they are "name,number" lines.
        server.route("POST", "1/user/contacts_upload.json", call -> {
            String viewer = call.needLogin();
            Map<String, String> contacts = new java.util.LinkedHashMap<>();
            for (String line : decrypt(call.str("data", "")).split("\n")) {
                int comma = line.lastIndexOf(',');
                if (comma > 0) {
                    contacts.put(line.substring(comma + 1).trim(), line.substring(0, comma));
                }
            }
            store.contacts.put(viewer, contacts);
            return new JsonObject();
        });

        // The users whose phone is in the viewer's uploaded contacts, named as the contacts name them.
        server.route("GET", "1/user/contacts_friends.json", call -> {
            String viewer = call.needLogin();
            Map<String, String> contacts = store.contacts.getOrDefault(viewer, new java.util.HashMap<>());
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> phone : store.phones.entrySet()) {
                if (!phone.getKey().equals(viewer) && contacts.containsKey(phone.getValue())) {
                    JsonObject user = store.user(phone.getKey(), viewer);
                    user.addProperty("name", contacts.get(phone.getValue()));
                    list.add(user);
                }
            }
            return list;
        });
    }

    private static String decrypt(String data) throws BackendServer.ApiError {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(CONTACTS_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] blocks = Base64.getMimeDecoder().decode(data);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            for (int at = 0; at < blocks.length; at += 128) {
                plain.write(cipher.doFinal(blocks, at, Math.min(128, blocks.length - at)));
            }
            return new String(plain.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new BackendServer.ApiError(20001, "通讯录数据无法读取");
        }
    }
}
