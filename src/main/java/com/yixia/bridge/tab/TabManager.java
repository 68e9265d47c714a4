package com.yixia.bridge.tab;

import com.yixia.fragmentmanager.FragmentHolder;

/**
 * 主Tab管理器接口 - 负责管理主页面的Tab标签功能
 */
public interface TabManager {
    /**
     * 选择Tab
     * @param uid Tab的标识符
     */
    void selectTab(String uid);

    /**
     * 获取片段持有者
     * @return 片段持有者
     */
    FragmentHolder getFragmentHost();

    /**
     * 添加Tab
     * @param callback 视图点击监听器
     */
    void addTab(ViewClickListener callback);
}
