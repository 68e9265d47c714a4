package com.yixia.bridge.location;

import com.yixia.bean.map.LocationBean2;

/**
 * 位置服务接口 - 处理位置定位和搜索相关功能
 */
public interface LocationService {

    /**
     * 开始定位
     * @param callback 位置回调
     * @return 位置信息
     */
    LocationBean2 startLocation(LocationCallback callback);

    /**
     * 开始搜索
     * @param locationInfo 位置信息
     * @return POI加载器
     */
    PoiLoader startSearch(LocationBean2 locationInfo);
}
