/*
 * Wraps one public list of FeedBean items, which stays null until assigned.
 */
package com.yixia.bean.feed.near;

import com.yixia.bean.feed.base.FeedBean;
import java.io.Serializable;
import java.util.List;

public class NearFeedbean implements Serializable {
    public List<FeedBean> list;
}
