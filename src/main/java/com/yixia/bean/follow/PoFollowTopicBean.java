/*
 * A topic row for lists that extends BaseItemData with an id, name, avatar, an int is_followed and
 * an int media_cnt. It supplies one array that decides whether two rows are the same topic and
 * another that decides whether the shown content changed.
 */
package com.yixia.bean.follow;

import com.yixia.bean.itemdata.BaseItemData;
import java.io.Serializable;

/**
 * 话题
 */
public class PoFollowTopicBean extends BaseItemData implements Serializable {
    private String stid;
    private String name;
    private String avatar;
    /**
     * is_followed is an int rather than a boolean, so callers compare it to a number instead of
     * testing it as a flag.
     */
    private int is_followed;
    private int media_cnt;

    public String getStid() {
        return stid;
    }

    public void setStid(String stid) {
        this.stid = stid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIs_followed() {
        return is_followed;
    }

    public void setIs_followed(int is_followed) {
        this.is_followed = is_followed;
    }

    public int getMedia_cnt() {
        return media_cnt;
    }

    public void setMedia_cnt(int media_cnt) {
        this.media_cnt = media_cnt;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{stid};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{stid, name, avatar, is_followed, media_cnt};
    }
}
