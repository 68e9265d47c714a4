/*
 * Holds a single title string for a heading row; it starts null, and both compare hooks return
 * empty arrays.
 */
package com.yixia.bean.feed.daily;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class NearSchoolTitleBean extends BaseItemData implements Serializable{

    public String title ;

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
