package com.yixia.bridge.page;

/**
 * 页面标记接口 - 不定义任何方法
 */
public interface PageMarker {
}
