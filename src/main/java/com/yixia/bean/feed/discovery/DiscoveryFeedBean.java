/*
 * Public list of FeedBean items plus an impression_id string, both null until assigned.
 */
package com.yixia.bean.feed.discovery;

import com.yixia.bean.feed.base.FeedBean;
import java.io.Serializable;
import java.util.List;

public class DiscoveryFeedBean implements Serializable {
    public List<FeedBean> list;
    public String impression_id;
}
