package com.yixia.videoeditor.player.utils;

/**
 * 标记接口
 * 无任何代码，只让实现类拥有标记特性
 */
public interface Marker {
}
