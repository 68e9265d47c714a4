/*
 * Both methods append the id and ".htm" to a base URL read through ConfigHelper; if the key is
 * missing the result is just, e.g., "42.htm".
 */
package com.yixia.base;

public class UrlBuilder {
    /** 视频详情复制链接url */
    public static String feedCopyUrl(String oid) {
        return ConfigHelper.getStringOrEmpty("FEED_COPY_BASE_URL") + oid + ".htm";
    }

    /** 用户主页url */
    public static String personPageUrl(String uid) {
        return ConfigHelper.getStringOrEmpty("PERSON_PAGE_URL") + uid + ".htm";
    }
}
