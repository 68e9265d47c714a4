/*
 * String key constants, one per kind of extra feed data: topic, location, hot user, user, hot
 * topic, inner URL, outer URL and media info.
 */
package com.yixia.videoeditor.home.holder;

public class FeedExtraKeys {
    public static String topicKey = "topic";

    public static String locationKey = "location";

    public static String hotUserKey = "hot_user";

    public static String userKey = "user";

    public static String hotTopicKey = "hot_topic";

    public static String innerUrlKey = "inner_url";

    public static String outerUrlKey = "outer_url";

    public static String mediaInfoKey = "media_info";

}
