package com.yixia.bridge.exposure;

/**
 * 曝光监听器接口 - 用于监听视图曝光和隐藏事件
 */
public interface ExposureListener {

    /**
     * 曝光事件回调
     */
    void onExpose();

    /**
     * 隐藏事件回调
     */
    void onHide();
}
