/*
 * Plain serializable item describing one upload entry (type, id, icon, progress), with empty
 * comparison arrays.
 */
package com.yixia.bridge.record;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * 上传项数据类
 */
public class HomeUpLoadBean extends BaseItemData implements Serializable {

    public int itemType = 0;
    public int upType;
    public String upId;
    public String upIcon;
    public int upProgres;

    /**
     * Both comparison methods return empty arrays.
     */
    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }

}
