package com.yixia.comment.common.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

/**
 * One reply shown under its comment in the list (at most two per comment). content starts with
 * the replier's nick; toUserId/toUserNick name the user replied to.
 */
public class FeedChildCommentItemData extends BaseItemData {

    public String content = "";
    public String scmtid = "";
    //所属父评论ID
    public String parentScmtid = "";
    public String nickName;
    public String suid;
    public String icon;
    public String toUserId;
    public String toUserNick;
    public String timeDesc;
    public boolean isLiked;
    public long likedCount;

    public String getContent() {
        return content;
    }

    public String getScmtid() {
        return scmtid;
    }

    public String getParentScmtid() {
        return parentScmtid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSuid() {
        return suid;
    }

    public boolean isLiked() {
        return isLiked;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{scmtid, parentScmtid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{"" + content, "" + isLiked, "" + likedCount};
    }
}
