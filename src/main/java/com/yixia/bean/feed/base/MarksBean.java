/*
 * Pairs a UserBean with integer x and y positions, stored exactly as given with no range check.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * 图片上标记的人
 */
public class MarksBean implements Serializable {
    private UserBean user;
    /**
     * x and y are ints, so fractional positions must be rounded or cut by the caller before setX
     * or setY is called.
     */
    private int x;
    private int y;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
