/*
 * Second names for the CacheDataType values 1 and 2.
 */
package com.yixia.insdb.cachedata;

/**
 * CacheData.type 的取值（列表页自己存的缓存）。首页与启动页预取的第一页同一行，
 * 发现页与预取的第二页同一行。
 */
public class CacheType {
    public static final int HOME_FEED = CacheDataType.FIRST_PAGE;
    public static final int DISCOVERY_FEED = CacheDataType.SECOND_PAGE;
}
