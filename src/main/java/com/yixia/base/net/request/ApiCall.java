package com.yixia.base.net.request;

/**
 * class: 请求接口
 */
public interface ApiCall {

    // 请求
    <Res> Object execute(ResponseParser<Res> parser);

    // 取消
    void cancel();

    // 设置标签
    ApiCall setTag(String tag);

    /**
     * ApiTask calls this on the built call when autoCancel is set.
     */
    ApiCall disableCache();

}
