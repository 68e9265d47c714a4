package com.yixia.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Request helpers.
 */
public class HttpRequest {

    /**
     * URL-encodes data as UTF-8 for a form or query value.
     */
    public static String encode(String data) {
        try {
            return URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
