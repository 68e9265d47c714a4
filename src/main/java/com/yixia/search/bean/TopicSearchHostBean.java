/*
 * A read-only holder with no setter or constructor, so getList returns null unless something
 * outside this code fills the private list and its items.
 */
package com.yixia.search.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The hot topics shown above the topic search.
 */
public class TopicSearchHostBean implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String name;
        private String stid;

        public String getName() {
            return name;
        }

        public String getStid() {
            return stid;
        }
    }
}
