/*
 * Wraps a list of search-result school items under one row object, set and read through a plain
 * getter and setter, with empty compare arrays.
 */
package com.yixia.bean.feed.daily;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;
import java.util.List;

public class SearchSeceltSchooBean extends BaseItemData  implements Serializable {
    /**
     * Stays null until setList runs, and getList hands back that same reference.
     */
    private List<SearchItemSchool> list ;

    public List<SearchItemSchool> getList() {
        return list;
    }

    public void setList(List<SearchItemSchool> list) {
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
