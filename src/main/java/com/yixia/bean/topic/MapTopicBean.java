package com.yixia.bean.topic;

import com.yixia.bean.follow.PoFollowTopicBean;
import java.io.Serializable;
import java.util.List;

/**
 * 地点下的话题
 */
public class MapTopicBean implements Serializable {
    private List<PoFollowTopicBean> list;
    private List<PoFollowTopicBean> hot_list;

    public List<PoFollowTopicBean> getList() {
        return list;
    }

    public List<PoFollowTopicBean> getHot_list() {
        return hot_list;
    }
}
