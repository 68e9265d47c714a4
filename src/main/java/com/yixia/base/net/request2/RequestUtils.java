/*
 * Static helpers for building HTTP requests with OkHttp. appendParams adds a query string to a
 * URL, and encodeValue and toHeaders turn a string map into header values limited to printable
 * ASCII. formBody and jsonBody wrap a parameter map as a form-encoded or JSON request body, and
 * getDeviceUuid reads the device id through DeviceUuidFactory. appendParams needs
 * appendSlashIfNeeded to run before appendQuerySeparator, because the second checks the builder's
 * last character after any slash has been added.
 */
package com.yixia.base.net.request2;

import com.google.gson.Gson;
import com.yixia.base.BaseApp;
import com.yixia.base.utils.DeviceUuidFactory;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class RequestUtils {

    private static final MediaType JSON_MEDIA_TYPE = MediaType
            .parse("application/json");
    private static final MediaType FORM_BODY_MEDIA_TYPE = MediaType
            .parse("application/x-www-form-urlencoded");

    public static String appendParams(final CharSequence url,
                                      final Map<?, ?> params) {
        String baseUrl = url.toString();
        if (params == null || params.isEmpty())
            return baseUrl;

        StringBuilder result = new StringBuilder(baseUrl);

        result = appendSlashIfNeeded(baseUrl, result);
        result = appendQuerySeparator(baseUrl, result);

        Iterator<?> iterator = params.entrySet().iterator();
        // The empty-map return above guarantees next() has an element here. The first pair is
        // written without a leading '&', and the loop below puts one before every later pair.
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();

        result.append(entry.getKey().toString());
        result.append('=');
        Object value = entry.getValue();
        if (value != null)
            result.append(value);

        while (iterator.hasNext()) {
            result.append('&');
            entry = (Map.Entry<?, ?>) iterator.next();
            result.append(entry.getKey().toString());
            result.append('=');
            value = entry.getValue();
            if (value != null)
                result.append(value);
        }

        return result.toString();
    }

    /**
     * 去掉换行符，含有控制字符或非ASCII字符时对整个值做URL编码.
     */
    public static String encodeValue(final String value) {
        // A null value becomes the four-letter string "null", not an empty header.
        if (value == null)
            return "null";

        String encoded = value.replace("\n", "");
        int length = encoded.length();
        for (int i = 0; i < length; i++) {
            char charAt = encoded.charAt(i);
            // A tab or any other character up to 0x1f, DEL, or anything above it causes the whole
            // string to be encoded, not just that character; for example "café" becomes
            // "caf%C3%A9".
            if (charAt <= '\u001f' || charAt >= '\u007f') {
                try {
                    // Every Java platform must support UTF-8, so the catch is not expected to run;
                    // if it did, the loop would go on and the unencoded string would be returned.
                    return URLEncoder.encode(encoded, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                }
            }
        }
        return encoded;
    }


    /**
     * 将map转换成header添加到request
     */
    public static Headers toHeaders(Map<String, String> map) {
        // A null map gives empty Headers. Values go through encodeValue because Headers.Builder
        // rejects values that contain control or non-ASCII characters.
        Headers.Builder builder = new Headers.Builder();
        if (map != null) {
            Iterator<String> keyIterator = map.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                String value = map.get(key);
                builder.add(key, RequestUtils.encodeValue(value));
            }
        }
        return builder.build();
    }

    private static StringBuilder appendSlashIfNeeded(final String url,
                                                     final StringBuilder result) {
        if (url.indexOf(':') + 2 == url.lastIndexOf('/'))
            result.append('/');
        return result;
    }

    private static StringBuilder appendQuerySeparator(final String url,
                                                      final StringBuilder result) {
        int queryStart = url.indexOf('?');
        int lastChar = result.length() - 1;

        if (queryStart == -1)
            result.append('?');
        else if (queryStart < lastChar && result.charAt(lastChar) != '&')
            result.append('&');
        return result;
    }

    /**
     * The body is URL-encoded key=value pairs joined by '&', declared as
     * application/x-www-form-urlencoded. An IOException on any entry stops writing and is passed
     * to the caller.
     */
    public static RequestBody formBody(final Map<String, Object> params) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return FORM_BODY_MEDIA_TYPE;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The buffered stream wraps the sink and is flushed and closed only when the map
                // has entries.
                OutputStream out = new BufferedOutputStream(sink.outputStream());
                if (!params.isEmpty()) {
                    // true only before the first entry, so no leading '&' is written
                    boolean first = true;
                    Iterator<?> iterator = params.entrySet().iterator();
                    while (iterator.hasNext()) {
                        @SuppressWarnings("rawtypes")
                        Map.Entry entry = (Map.Entry) iterator.next();
                        try {
                            if (first == false) {
                                out.write('&');
                                first = false;
                            }
                            if (entry.getKey() != null) {
                                // Key and value are each URL-encoded as UTF-8, so the text passed
                                // to getBytes is plain ASCII.
                                out.write((URLEncoder.encode(entry.getKey()
                                        .toString(), "UTF-8")).getBytes());
                                out.write('=');
                                if (entry.getValue() != null) {
                                    out.write((URLEncoder.encode(entry
                                            .getValue().toString(), "UTF-8"))
                                            .getBytes());
                                } else {
                                    // A null value leaves the pair as "key=" with nothing after
                                    // it.
                                    out.write(URLEncoder.encode("", "UTF-8")
                                            .getBytes());
                                }
                            }

                        } catch (IOException e) {
                            throw e;
                        }
                        first = false;
                    }

                    out.flush();
                    out.close();
                }
            }
        };
    }

    @SuppressWarnings("deprecation")
    public static RequestBody jsonBody(Map<String, Object> params) {
        // The JSON string is built even when params is null, but a body is only created for a
        // non-null map, so a null map returns null.
        String jsonStr = new Gson().toJson(params);
        RequestBody body = null;
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        if (params != null) {
            body = RequestBody.create(JSON, jsonStr);
        }
        return body;
    }

    public static UUID getDeviceUuid() {
        // Each call creates a new factory that uses the application instance from BaseApp.
        DeviceUuidFactory factory = new DeviceUuidFactory(BaseApp.getApp());
        return factory.getDeviceUuid();
    }
}
