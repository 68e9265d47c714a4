/*
 * Holds one item shown above a comment list, with its id, text, creation time, icon, author nick,
 * author id and v, plus two lists of mentioned user ids and nicknames. The lists start empty and
 * only grow through addToUserId and addToUserNick, which append rather than replace. The getters
 * return the live lists, so callers can also change them in place.
 */
package com.yixia.bean.feed.comment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论页顶部的动态信息
 */
public class POCommentDetailBean implements Serializable {
    private String scid;
    private String content;
    private long createTime;
    private String icon;
    private String nick;
    private String suid;
    private int v;
    /**
     * The ids and nicks are kept in separate lists, and nothing here keeps them the same length or
     * aligned by position.
     */
    private List<String> toUserIds = new ArrayList<>();
    private List<String> toUserNicks = new ArrayList<>();

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public List<String> getToUserIds() {
        return toUserIds;
    }

    public List<String> getToUserNicks() {
        return toUserNicks;
    }

    /**
     * 追加动态文字里 @ 到的人
     */
    public void addToUserId(List<String> ids) {
        // This guard means addAll never runs on a null list; a null argument is ignored, and
        // duplicates are appended again, so adding ["a"] twice yields ["a","a"].
        if (toUserIds == null) {
            toUserIds = new ArrayList<>();
        }
        if (ids != null) {
            toUserIds.addAll(ids);
        }
    }

    /**
     * Uses the same null handling as addToUserId but for nicknames; calling only one of the two
     * leaves the lists with different lengths.
     */
    public void addToUserNick(List<String> nicks) {
        if (toUserNicks == null) {
            toUserNicks = new ArrayList<>();
        }
        if (nicks != null) {
            toUserNicks.addAll(nicks);
        }
    }
}
