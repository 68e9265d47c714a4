/*
 * Supplies the list diff with two arrays: the row's identity comes from scid alone, and a content
 * change is judged only on text, nick and icon.
 */
package com.yixia.comment.common.itemdata;

import com.yixia.bean.itemdata.BaseItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * The post's own text at the head of its comment list: author, text with its @users, and time.
 */
public class FeedCommentTitleItemData extends BaseItemData {

    public String content = "";
    public String icon;
    public String nick;
    public String suid;
    public String scid;
    public int v;
    public long createTime;
    /**
     * Both lists start empty rather than null, so callers can add mentions without a null check.
     */
    public List<String> toUserIds = new ArrayList<>();
    public List<String> toUserNicks = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public String getNick() {
        return nick;
    }

    public String getSuid() {
        return suid;
    }

    public int getV() {
        return v;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public Object[] itemSameCompare() {
        // Another title row counts as the same item when its scid matches.
        return new Object[]{scid};
    }

    @Override
    public Object[] contentSameCompare() {
        // The "" prefix turns a null into the string "null". A change only to v, createTime or the
        // mention lists does not mark the row as changed.
        return new Object[]{"" + content, "" + nick, "" + icon};
    }
}
