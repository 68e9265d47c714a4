package com.yixia.bridge.page;

import com.yixia.fragmentmanager.PlaceholderFragment;

/**
 * 页面宿主接口 - 管理页面栈和推送页面
 */
public interface PageHost {
    
    /**
     * 推送新的页面到栈中
     * @param pageToPush 要推送的页面
     * @param showPidx 显示的页面索引
     */
    void pushPage(PlaceholderFragment pageToPush, int showPidx);
    
    /**
     * 获取页面类
     * @return 页面类
     */
    Class<? extends PlaceholderFragment> getPageClass();
}
