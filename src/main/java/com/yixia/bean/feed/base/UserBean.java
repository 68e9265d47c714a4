/*
 * Serializable user profile with id, nickname, avatar, the ints v, relation and gender, and a
 * birthday string; it also implements the DontObs interface from com.yixia.bean.
 */
package com.yixia.bean.feed.base;

import com.yixia.bean.DontObs;
import java.io.Serializable;

/**
 * 动态的作者
 */
public class UserBean implements Serializable, DontObs {
    private String suid;
    private String nick;
    private String avatar;
    private int v;
    /**
     * relation has a setter, so callers can update it in place, for example after a follow change,
     * without rebuilding the profile.
     */
    private int relation;
    private int gender;
    private String birthday;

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

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    /**
     * gender and birthday have getters but no setters, so this class offers no way to change them
     * once they are filled.
     */
    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }
}
