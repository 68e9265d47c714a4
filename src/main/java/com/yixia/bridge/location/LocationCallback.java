package com.yixia.bridge.location;

import com.yixia.bean.map.LocationBean2;

/**
 * 位置回调接口 - 用于监听定位事件
 */
public interface LocationCallback {

    /**
     * 定位失败时调用
     */
    void onFailed();

    /**
     * 得到位置时调用
     * @param locationData 位置数据
     */
    void onLocated(LocationBean2 locationData);
}
