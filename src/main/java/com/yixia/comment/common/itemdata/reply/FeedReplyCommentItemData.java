package com.yixia.comment.common.itemdata.reply;

import com.yixia.comment.common.itemdata.FeedCommentItemData;

/**
 * One reply on the reply page of a comment: a comment row plus the user it answers
 * (toUserId/toUserNick), which the holders turn into an @mention.
 */
public class FeedReplyCommentItemData extends FeedCommentItemData {

    public String toUserId;
    public String toUserNick;

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserNick() {
        return toUserNick;
    }
}
