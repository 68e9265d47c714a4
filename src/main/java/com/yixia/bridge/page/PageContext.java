package com.yixia.bridge.page;

import android.app.Activity;
import android.os.Handler;

/**
 * 页面上下文接口 - 提供页面运行时所需的基础环境
 */
public interface PageContext {

    /**
     * 获取当前页面的Activity实例
     *
     * @return 返回当前页面所属的Activity实例
     */
    Activity getAct();

    /**
     * 获取自动关闭页面的Handler
     *
     * @return 返回用于处理自动关闭逻辑的Handler实例
     */
    Handler getAutoCloseHandler();
}
