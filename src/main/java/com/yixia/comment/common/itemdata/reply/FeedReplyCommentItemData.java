package com.yixia.comment.common.itemdata.reply;

import com.yixia.bean.itemdata.BaseItemData;

/**
 * One reply on the reply page of a comment. toUserId/toUserNick name the user replied to.
 * sendState follows FeedComment.sendStatus (1 sending, 0 sent, 2 failed).
 */
public class FeedReplyCommentItemData extends BaseItemData {

    public String content = "";
    public String scmtid = "";
    public String nick;
    public String icon;
    public String suid;
    public String toUserId;
    public String toUserNick;
    public long likedCnt;
    public boolean liked;
    public int sendState = 0;
    public int talent_v = 0;
    public String timeDesc;
    public long createTime;
    public boolean canDelete = false;

    public String getContent() {
        return content;
    }

    public String getScmtid() {
        return scmtid;
    }

    public String getNick() {
        return nick;
    }

    public String getSuid() {
        return suid;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserNick() {
        return toUserNick;
    }

    public int getSendState() {
        return sendState;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{scmtid, "" + createTime};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{"" + sendState, "" + content, "" + likedCnt, "" + liked};
    }
}
