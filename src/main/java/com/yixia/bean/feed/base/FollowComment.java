/*
 * Mutable holder for one comment's data plus an isAdd flag; every field is public, so callers read
 * and write it directly without accessors.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 发出或删除评论的事件
 */
public class FollowComment implements Serializable {
    public String smid;
    public boolean isAdd;
    public String commentId;
    public String avatar;
    public String content;
    public long created_at;
    public String nick;
    public String suid;
    public int v;
    public int commentSendType;
    public long commentTimeId;
}
