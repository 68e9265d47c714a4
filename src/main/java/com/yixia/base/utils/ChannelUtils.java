/*
 * Holds the release channel name in a public static field that is not final, so it reads "default"
 * unless it is reassigned at runtime.
 */
package com.yixia.base.utils;

/**
 * 发布渠道
 */
public class ChannelUtils {
    public static String CHANNEL = "default";
}
