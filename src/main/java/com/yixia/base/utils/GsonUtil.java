/*
 * Shares one Gson instance, which Gson allows across threads.
 */
package com.yixia.base.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static Gson get() {
        return gson;
    }
}
