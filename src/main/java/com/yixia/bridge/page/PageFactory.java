package com.yixia.bridge.page;

import com.yixia.fragmentmanager.FragmentHolder;

/**
 * 页面工厂接口 - 用于创建页面
 */
public interface PageFactory {

    /**
     * 获取页面类
     *
     * @return 返回页面的Class对象
     */
    Class<? extends FragmentHolder> getPageClass();

    /**
     * 创建页面实例
     *
     * @return 返回新创建的页面实例
     */
    FragmentHolder createPage();
}
