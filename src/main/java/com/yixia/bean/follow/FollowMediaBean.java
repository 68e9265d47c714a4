/*
 * Holds one followed media item: its smid, a picture bean, a delete status and a location, exposed
 * through plain getters and setters. Both compare hooks return empty arrays, so smid is not used
 * as a match key here.
 */
package com.yixia.bean.follow;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class FollowMediaBean extends BaseItemData implements Serializable {

    private String smid;
    private FollowPicBean pics;
    /**
     * An int that stays 0 until set; this class gives no meaning to its values.
     */
    private int delete_status;
    /**
     * Null until setLocation runs; getLocation returns it unchecked.
     */
    private FollowMediaLocation location;


    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public FollowPicBean getPics() {
        return pics;
    }

    public void setPics(FollowPicBean pics) {
        this.pics = pics;
    }

    public int getDelete_status() {
        return delete_status;
    }

    public void setDelete_status(int delete_status) {
        this.delete_status = delete_status;
    }

    public FollowMediaLocation getLocation() {
        return location;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }

    public void setLocation(FollowMediaLocation location) {
        this.location = location;
    }
}
