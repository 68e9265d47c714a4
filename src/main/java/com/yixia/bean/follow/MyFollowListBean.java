/*
 * Holds two read-only lists of PoFollowTopicBean, list and hot_list, kept separately; either may
 * be null.
 */
package com.yixia.bean.follow;

import java.io.Serializable;
import java.util.List;

/**
 * 我关注的话题
 */
public class MyFollowListBean implements Serializable {
    private List<PoFollowTopicBean> list;
    private List<PoFollowTopicBean> hot_list;

    public List<PoFollowTopicBean> getList() {
        return list;
    }

    public List<PoFollowTopicBean> getHot_list() {
        return hot_list;
    }
}
