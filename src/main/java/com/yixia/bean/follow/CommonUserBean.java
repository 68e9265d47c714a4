/*
 * A user row for lists that extends BaseItemData and implements its two comparison methods. One
 * array decides whether two rows are the same user, and the other decides whether that user's
 * shown content changed. Fields are set through plain setters.
 */
package com.yixia.bean.follow;

import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;
import java.io.Serializable;

/**
 * 列表里的用户
 */
public class CommonUserBean extends BaseItemData implements Serializable, DontObs {
    private String suid;
    private String nick;
    private String avatar;
    private String desc;
    private int v;
    private int relation;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{suid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{suid, nick, avatar, desc, v, relation};
    }
}
