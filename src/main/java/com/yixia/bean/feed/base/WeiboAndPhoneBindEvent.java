/*
 * Both fields are static, so every instance and every caller shares one id string and one binds
 * flag across the process.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 绑定微博或手机的事件
 */
public class WeiboAndPhoneBindEvent implements Serializable {
    public static String id;
    public static boolean binds;
}
