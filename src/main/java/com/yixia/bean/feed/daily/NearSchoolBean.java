/*
 * Carries a school's name and distance as display strings plus an info_type code that starts at 0;
 * both compare hooks return empty arrays.
 */
package com.yixia.bean.feed.daily;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class NearSchoolBean extends BaseItemData implements Serializable {

    /**
     * Starts at 0; the name and distance strings start empty rather than null.
     */
    public int info_type = 0;
    public String schoolName = "";
    public String schoolDistance = "";




    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
