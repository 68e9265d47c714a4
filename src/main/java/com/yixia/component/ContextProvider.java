package com.yixia.component;

import android.content.Context;

import com.yixia.base.db.DatabaseCallback;

/**
 * 内部组件初始化所需的配置和接口集合
 */
public interface ContextProvider {
    /**
     * @return android环境的上下文
     */
    Context getContext();
    /**
     * 添加数据库回调
     */
    void addDbCallbacks(DatabaseCallback... callbacks);
}
