/*
 * Wraps a list of nearby school items under one row object, set and read through a plain getter
 * and setter, with empty compare arrays.
 */
package com.yixia.bean.feed.daily;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;
import java.util.List;

public class NearSeceltSchooBean extends BaseItemData  implements Serializable {
    /**
     * Stays null until setList runs, and getList hands back that same reference.
     */
    private List<NearItemSchool> list ;

    public List<NearItemSchool> getList() {
        return list;
    }

    public void setList(List<NearItemSchool> list) {
        this.list = list;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
