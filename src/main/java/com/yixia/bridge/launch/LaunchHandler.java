package com.yixia.bridge.launch;

import android.content.Context;

/**
 * 启动处理器接口
 */
public interface LaunchHandler {

    /**
     * 处理登录逻辑
     * @param context Android上下文
     * @param isFromSplash 是否从启动页进入
     */
    void handleLogin(Context context, boolean isFromSplash);
}
