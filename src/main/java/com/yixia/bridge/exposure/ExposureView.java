package com.yixia.bridge.exposure;

import android.view.View;

/**
 * 曝光视图接口 - 用于处理视图曝光相关操作
 */
public interface ExposureView {

    /**
     * 设置可见百分比
     * 
     * @param visiblePercent 可见百分比值
     */
    void setVisiblePercent(float visiblePercent);

    /**
     * 获取视图的矩形区域
     * 
     * @return 视图的View对象
     */
    View getRectView();

    /**
     * 获取曝光类型
     * 
     * @return 曝光类型标识
     */
    int getType();
}
