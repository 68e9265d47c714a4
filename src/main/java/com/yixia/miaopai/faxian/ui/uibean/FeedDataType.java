/*
 * String tags for the media kind of a discovery item; the item views compare FEED_DATA_TYPE
 * against them.
 */
package com.yixia.miaopai.faxian.ui.uibean;

public class FeedDataType {
    public static String TYPE_IMAGE = "image";
    public static String TYPE_VIDEO = "video";
    public static String TYPE_IMAGES = "images";
    public static String TYPE_LIKE = "like";
}
