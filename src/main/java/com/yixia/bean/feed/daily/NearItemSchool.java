/*
 * Holds one school name for a list row; both compare hooks return empty arrays instead of using
 * the name.
 */
package com.yixia.bean.feed.daily;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class NearItemSchool extends BaseItemData implements Serializable {
    public String name ;
    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
