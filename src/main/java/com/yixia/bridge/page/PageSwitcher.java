package com.yixia.bridge.page;

/**
 * 页面切换器接口 - 管理页面切换和显示/隐藏状态
 */
public interface PageSwitcher extends PageHost {
    /**
     * 显示当前切换器视图
     */
    void onShow();

    /**
     * 隐藏当前切换器视图
     */
    void onHide();
}
