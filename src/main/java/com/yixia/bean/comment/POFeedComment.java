/*
 * Holds a list of FeedComment items and an int total, both read-only since there are no setters.
 */
package com.yixia.bean.comment;

import java.io.Serializable;
import java.util.List;

public class POFeedComment implements Serializable {
    private List<FeedComment> list;
    private int total;

    public List<FeedComment> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
