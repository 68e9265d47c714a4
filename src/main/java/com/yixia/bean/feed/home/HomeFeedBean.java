/*
 * Read-only page of FeedBean items with its impression_id; with no setters, both stay null unless
 * filled from outside this class.
 */
package com.yixia.bean.feed.home;

import com.yixia.bean.feed.base.FeedBean;
import java.io.Serializable;
import java.util.List;

public class HomeFeedBean implements Serializable {
    private List<FeedBean> list;
    private String impression_id;

    public List<FeedBean> getList() {
        return list;
    }

    public String getImpression_id() {
        return impression_id;
    }
}
