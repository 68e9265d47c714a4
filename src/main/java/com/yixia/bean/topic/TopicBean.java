/*
 * Serializable result for a topic page: the topic header, related topics, a hot feed list, a main
 * feed list, a total and a followed flag. Getters hand back the stored list references, so callers
 * that modify a returned list change the bean itself. Every field stays null or 0 until its setter
 * runs.
 */
package com.yixia.bean.topic;

import com.yixia.bean.feed.base.FeedBean;

import java.io.Serializable;
import java.util.List;

public class TopicBean implements Serializable {

    /**
     * Stored as an int, not a boolean; this class gives no meaning to particular values.
     */
    private int is_followed;
    private List<TopicHeaderRelationBean> related;
    private int total;
    private TopicHeaderBean topic;
    private List<FeedBean> hot_list;
    private List<FeedBean> list;

    public int getIs_followed() {
        return is_followed;
    }

    public void setIs_followed(int is_followed) {
        this.is_followed = is_followed;
    }

    public List<TopicHeaderRelationBean> getRelated() {
        return related;
    }

    public void setRelated(List<TopicHeaderRelationBean> related) {
        this.related = related;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public TopicHeaderBean getTopic() {
        return topic;
    }

    public void setTopic(TopicHeaderBean topic) {
        this.topic = topic;
    }

    public List<FeedBean> getHot_list() {
        return hot_list;
    }

    public void setHot_list(List<FeedBean> hot_list) {
        this.hot_list = hot_list;
    }

    public List<FeedBean> getList() {
        return list;
    }

    public void setList(List<FeedBean> list) {
        this.list = list;
    }

}
