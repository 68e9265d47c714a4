package com.yixia.bean.topic;

import com.yixia.bean.feed.base.FeedBean;
import java.io.Serializable;
import java.util.List;

/**
 * 地点下的帖子: the hot posts and the latest posts at a place (MapTopicFragment shows both as feed
 * tiles).
 */
public class MapTopicBean implements Serializable {
    private List<FeedBean> list;
    private List<FeedBean> hot_list;

    public List<FeedBean> getList() {
        return list;
    }

    public List<FeedBean> getHot_list() {
        return hot_list;
    }
}
