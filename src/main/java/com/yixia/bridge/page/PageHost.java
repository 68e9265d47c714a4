package com.yixia.bridge.page;

import com.yixia.fragmentmanager.PlaceholderFragment;

/**
 * 页面宿主接口 - 管理页面栈和推送页面
 */
public interface PageHost {
    
    /**
     * 底部标签被再次选中时调用
     * @param tabRoot 该标签的页面
     * @param position 被再次选中的标签位置
     */
    void onTabReselected(PlaceholderFragment tabRoot, int position);
    
    /**
     * 获取页面类
     * @return 页面类
     */
    Class<? extends PlaceholderFragment> getPageClass();
}
