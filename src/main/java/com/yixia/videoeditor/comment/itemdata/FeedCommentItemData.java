/*
 * Carries one comment's author, text, like and send state as a bean with getters and setters, and
 * supplies two comparison arrays. The identity array is built from scmtid, suid and createTime.
 * The content array is built from sendState, content, likedCnt and liked. Numbers and booleans are
 * turned into strings by concatenating an empty string, so each array entry is either a String or,
 * for scmtid and suid, possibly null.
 */
package com.yixia.videoeditor.comment.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

public class FeedCommentItemData extends BaseItemData {
    public String suid;
    public String content;
    public String scmtid = "";
    /**
     * Part of the content values, so a change of send state alone alters the content comparison
     * while leaving the identity values as they were.
     */
    public int sendState = 0;
    public boolean liked ;
    /**
     * Also part of the content values, so an updated like count changes the content comparison
     * even when liked stays the same.
     */
    public long likedCnt;
    public int talent_v = 0;
    public String nick;
    public String icon;
    public boolean v = false;
    public String timeDesc;
    public long createTime;    // 创建时间
    public boolean canDelete = false;  // 是否可以删除评论

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScmtid() {
        return scmtid;
    }

    public void setScmtid(String scmtid) {
        this.scmtid = scmtid;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getLikedCnt() {
        return likedCnt;
    }

    public void setLikedCnt(long likedCnt) {
        this.likedCnt = likedCnt;
    }

    public int getTalent_v() {
        return talent_v;
    }

    public void setTalent_v(int talent_v) {
        this.talent_v = talent_v;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isV() {
        return v;
    }

    public void setV(boolean v) {
        this.v = v;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    @Override
    public Object[] itemSameCompare() {
        // createTime is stringified, so a createTime of 1700 contributes the string "1700". All
        // three values must match for two comments to share an identity.
        return new Object[]{scmtid, suid, createTime + ""};
    }

    @Override
    public Object[] contentSameCompare() {
        // nick, icon, timeDesc, v, talent_v and canDelete appear in neither array, so changing
        // only those leaves both comparisons unchanged. A null content becomes the text "null"
        // here.
        return new Object[]{sendState + "", content + "", likedCnt + "", liked + ""};
    }
}
