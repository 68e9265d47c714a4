/*
 * Serializable user summary with id, nickname, avatar string and an int v, used as the author
 * nested inside FriendsCommentBean; fields change only through its setters.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class FromUserBean implements Serializable {
    private String suid;
    private String nick;
    private String avatar;
    /**
     * Like any Java int field, v reads as 0 until setV is called.
     */
    private int v;

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }
}
