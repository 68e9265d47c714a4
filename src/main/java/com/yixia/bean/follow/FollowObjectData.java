/*
 * Read-only payload with an int type, a content string, a list of FollowMediaBean and a list of
 * TopicsBean. Unlike FollowMineObjectData, media here is a list, and either list may be null.
 */
package com.yixia.bean.follow;

import com.yixia.bean.feed.base.TopicsBean;
import java.io.Serializable;
import java.util.List;

/**
 * 关注的人的动态的对象
 */
public class FollowObjectData implements Serializable {
    private int type;
    private String content;
    private List<FollowMediaBean> media;
    private List<TopicsBean> topic;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public List<FollowMediaBean> getMedia() {
        return media;
    }

    public List<TopicsBean> getTopic() {
        return topic;
    }
}
