package com.yixia.bridge.location;

import com.yixia.bean.map.MpPoiBean;

import java.util.List;

import rx.Observable;

/**
 * POI加载器接口 - 用于加载地图兴趣点数据
 */
public interface PoiLoader {
    /**
     * 加载兴趣点数据
     * @return POI列表
     */
    Observable<List<MpPoiBean>> loadPois();
}
