/*
 * Holds what one share carries: title, description, image, link, smid, resource id, an ending
 * string for Weibo, a picture flag and an optional user, all in one Serializable object.
 */
package com.yixia.bean.share;

import com.yixia.bean.feed.base.UserBean;
import java.io.Serializable;

/**
 * 分享的内容
 */
public class POShare implements Serializable {
    /**
     * These fields are public, so callers can read and write them directly; only title has a
     * getter among them, and resId has no accessor at all and stays 0 unless assigned.
     */
    public String title;
    public String desc;
    public String img;
    public String link_url;
    public String smid;
    public int resId;
    public String weiboEndStr;
    public boolean issharePic;
    /**
     * user is the only private field and is reached only through getUser and setUser.
     */
    private UserBean user;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public void setWeiboEndStr(String weiboEndStr) {
        this.weiboEndStr = weiboEndStr;
    }

    /**
     * The getter keeps the field's lower-case spelling, issharePic.
     */
    public boolean issharePic() {
        return issharePic;
    }

    public void setIssharePic(boolean issharePic) {
        this.issharePic = issharePic;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
