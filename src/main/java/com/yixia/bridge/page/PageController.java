package com.yixia.bridge.page;

/**
 * 页面控制器接口 - 继承自PageContext
 */
public interface PageController extends PageContext {
    /**
     * 进入页面时的回调方法
     */
    void onEnter();

    /**
     * 设置当前页面索引
     * 
     * @param index 页面索引
     */
    void setPageIndex(int index);

    /**
     * 退出页面时的回调方法
     */
    void onExit();
}
