/*
 * Read-only message payload with an int type, a content string and a single FollowMediaBean; media
 * may be null when the message carries none.
 */
package com.yixia.bean.follow;

import java.io.Serializable;

/**
 * 和我有关的消息的对象（type 区分评论、@ 等）
 */
public class FollowMineObjectData implements Serializable {
    private int type;
    private String content;
    private FollowMediaBean media;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public FollowMediaBean getMedia() {
        return media;
    }
}
