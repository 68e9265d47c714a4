/*
 * Holds one comment's text, author details, like state, send state, times, delete permission and
 * reply count. It also builds the value arrays that identify the item and describe its content for
 * list comparison. The reply row holder reads scmtid, createTime, liked, canDelete and suid from
 * it.
 */
package com.yixia.comment.common.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

public class FeedCommentItemData extends BaseItemData {

    //内容
    public String content = "";
    //当前Item的ID
    public String scmtid = "";

    //作者信息
    public String nick;
    public String icon;
    /**
     * A plain flag stored alongside talent_v. Neither field enters either comparison array.
     */
    public boolean v = false;
    //作者ID
    public String suid;
    //用户身份
    public String user;

    //点赞数
    public long likedCnt;
    //我是否已赞
    public boolean liked;

    //发送状态
    public int sendState = 0;
    public int talent_v = 0;

    //时间描述
    public String timeDesc;
    //创建时间
    public long createTime;

    //是否能删除评论
    public boolean canDelete = false;

    //回复数
    public int replied_count = 0;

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

    /**
     * The reply row's like button calls onUnlike when this is true and onLike otherwise.
     */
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

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public Object[] itemSameCompare() {
        // Numbers become strings by concatenation, so createTime 1500 gives "1500". Because
        // replied_count is in the item key, a new reply count changes the key itself, not only the
        // content.
        return new Object[]{scmtid, "" + createTime, ""+replied_count};
    }

    @Override
    public Object[] contentSameCompare() {
        // Concatenation turns a null content into the text "null" instead of throwing, and liked
        // becomes "true" or "false". replied_count appears here as well as in the key.
        return new Object[]{"" + sendState, "" + content, "" + likedCnt, "" + liked, ""+replied_count};
    }
}
