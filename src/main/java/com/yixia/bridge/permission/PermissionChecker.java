package com.yixia.bridge.permission;

import android.content.Context;

/**
 * 权限检查器接口 - 用于检查应用权限
 */
public interface PermissionChecker {
    
    /**
     * 检查权限
     * @param context Android上下文
     * @return 是否有相应权限
     */
    boolean checkPermission(Context context);

    /**
     * 是否已登录；没登录时打开登录页
     */
    boolean checkLogin(Context context);
}
