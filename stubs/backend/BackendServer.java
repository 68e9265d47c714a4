// Stands in for the app's backend API server (../shared/API.md): a small HTTP server on 127.0.0.1
// answering the app's request format from the Store; the app is pointed at baseUrl() (ApiConfig's test domain).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** One endpoint: computes the result from the store and the request, or throws ApiError. */
    public interface Handler {
        JsonElement handle(Call call) throws ApiError;
    }

    /** A status other than 200, sent back in the envelope with its msg. */
    public static class ApiError extends Exception {
        final int status;

        public ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** One request: its custom params and the logged-in user (from the cp_token header), if any. */
    public static class Call {
        public final JsonObject params;
        public final String viewer;

        Call(JsonObject params, String viewer) {
            this.params = params;
            this.viewer = viewer;
        }

        public String str(String key, String def) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? def : e.getAsString();
        }

        /** The asked page of all: "page" counts from 1, "count" items each (defaultCount if unset). */
        public <T> List<T> page(List<T> all, int defaultCount) {
            return slice(all, num("page", 1), num("count", defaultCount));
        }

        /** Numbers arrive as 5, 5.0 or "5". */
        public int num(String key, int def) {
            String s = str(key, null);
            try {
                return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String needLogin() throws ApiError {
            if (viewer == null) {
                throw new ApiError(401, "请先登录");
            }
            return viewer;
        }
    }

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private ServerSocket socket;

    public BackendServer(Store store) {
        this.store = store;
        StartApi.register(this, store);
        FeedApi.register(this, store);
        RecordApi.register(this, store);
        CommentApi.register(this, store);
        LoginApi.register(this, store);
        DiscoverApi.register(this, store);
        ChatApi.register(this, store);
        ProfileApi.register(this, store);
        BurseApi.register(this, store);
        FriendsApi.register(this, store);
        WeiboApi.register(this, store);
    }

    public static BackendServer start(File dataFile) throws IOException {
        BackendServer server = new BackendServer(Store.load(dataFile));
        server.listen();
        return server;
    }

    /** method is GET or POST; path as the app writes it, without the leading slash. */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " /" + path, handler);
    }

    public Store store() {
        return store;
    }

    /** Page "page" (counting from 1) of all, count items each. */
    static <T> List<T> slice(List<T> all, int page, int count) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * count));
        return all.subList(from, Math.min(all.size(), from + Math.max(0, count)));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public void stop() throws IOException {
        socket.close();
    }

    /**
     * A plain HTTP/1.1 listener, one connection per request: the app's GET queries carry raw '{'
     * and '}', which stricter servers refuse as a bad URI.
     */
    private void listen() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        store.setBaseUrl(baseUrl());
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread worker = new Thread(() -> serve(client), "backend-request");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int n = 0; n < body.length; ) {
                int r = in.read(body, n, body.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            String method = requestLine[0];
            String target = requestLine[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? null : target.substring(q + 1);
            answer(c.getOutputStream(), method, path, query, headers, body);
        } catch (IOException | RuntimeException ignored) {
            // the connection is dropped; the app sees an IOException
        }
    }

    private void answer(OutputStream out, String method, String path, String query,
                        Map<String, String> headers, byte[] body) throws IOException {
        if (method.equals("GET") && path.startsWith("/media/")) {
            byte[] png = store.media(path.substring("/media/".length()));
            send(out, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
            return;
        }
        Handler handler = routes.get(method + " " + path);
        if (handler == null) {
            boolean known = routes.containsKey("GET " + path) || routes.containsKey("POST " + path);
            send(out, known ? 405 : 404, "text/plain", new byte[0]);
            return;
        }
        String type = headers.getOrDefault("content-type", "");
        JsonObject custom = method.equals("GET") ? customFromQuery(query)
                : type.startsWith("multipart/form-data") ? RecordApi.multipart(type, body, store) : customFromBody(body);
        JsonObject envelope = new JsonObject();
        synchronized (store) {
            try {
                JsonElement result = handler.handle(new Call(custom, store.userOfToken(headers.get("cp_token"))));
                envelope.addProperty("status", 200);
                envelope.addProperty("msg", "ok");
                envelope.add("result", result);
            } catch (ApiError e) {
                envelope.addProperty("status", e.status);
                envelope.addProperty("msg", e.getMessage());
                envelope.add("result", new JsonObject());
            }
        }
        send(out, 200, "application/json; charset=utf-8",
                new Gson().toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** POST: a JSON body {"global":{...},"custom":{...}}. */
    private static JsonObject customFromBody(byte[] bytes) {
        String body = new String(bytes, StandardCharsets.UTF_8).trim();
        if (body.isEmpty()) {
            return new JsonObject();
        }
        JsonElement custom = new JsonParser().parse(body).getAsJsonObject().get("custom");
        return custom != null && custom.isJsonObject() ? custom.getAsJsonObject() : new JsonObject();
    }

    /**
     * GET: ?global=<json>&custom=<json>, the JSON not URL-encoded by the app (OkHttp escapes only a
     * few characters). Percent-decode without turning '+' into a space, then read the one JSON
     * value after "custom=" (so an '&' inside it does no harm).
     */
    private static JsonObject customFromQuery(String rawQuery) {
        if (rawQuery == null) {
            return new JsonObject();
        }
        String query = percentDecode(rawQuery);
        int at = query.startsWith("custom=") ? 0 : query.indexOf("&custom=") + 1;
        if (at == 0 && !query.startsWith("custom=")) {
            return new JsonObject();
        }
        JsonReader reader = new JsonReader(new StringReader(query.substring(at + "custom=".length())));
        reader.setLenient(true);
        JsonElement custom = new JsonParser().parse(reader);
        return custom.isJsonObject() ? custom.getAsJsonObject() : new JsonObject();
    }

    private static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                try {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
