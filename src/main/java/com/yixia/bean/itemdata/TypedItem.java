/*
 * Declares a single type() accessor that returns a String tag for an item.
 */
package com.yixia.bean.itemdata;

/**
 * 带有type的数据类型
 */
public interface TypedItem {

    String type();
}
