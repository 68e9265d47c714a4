/*
 * Values for CacheData.type.
 */
package com.yixia.insdb.cachedata;

/**
 * CacheData.type 的取值（启动页预取的两页，发现页读第二页）
 */
public class CacheDataType {
    public static final int FIRST_PAGE = 1;
    public static final int SECOND_PAGE = 2;
    /**
     * An alias, not a third value: it equals 2.
     */
    public static final int DISCOVERY = SECOND_PAGE;
}
