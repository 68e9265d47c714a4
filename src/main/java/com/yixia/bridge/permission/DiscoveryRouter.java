package com.yixia.bridge.permission;

import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

/**
 * 发现页面路由器接口 - 用于跳转到发现页面的用户标签
 */
public interface DiscoveryRouter {
    
    /**
     * 打开发现页面的用户标签
     * 
     * @return RouterCall 路由调用对象
     */
    @RouterPath(value = "FragmentDiscoveryUser")
    RouterCall openDiscoveryUser();
}
