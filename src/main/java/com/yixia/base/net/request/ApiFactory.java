/*
 * Returns a new ServiceProxyFactory as the ApiClient on every call.
 */
package com.yixia.base.net.request;

public class ApiFactory {

    /**
     * 创建请求客户端
     * */
    public static ApiClient createClient() {
        return new ServiceProxyFactory();
    }

}
