/*
 * Generic wrapper for one list of any item type T, with a getter and setter; the list is null
 * until set.
 */
package com.yixia.bean.search.user;

import java.io.Serializable;
import java.util.List;

public class BaseApiListData<T> implements Serializable {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
