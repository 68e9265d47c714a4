/*
 * Holds a suid and a nickname with getters and setters: the same two fields as AtBean, in a
 * separate type.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class AtUserBean implements Serializable {
    private String suid;
    private String nick;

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
}
