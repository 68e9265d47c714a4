/*
 * Header item of a feed list whose fields are public and assigned directly. type starts as an
 * empty string, while each nested header object and media_info stays null until assigned, so
 * readers must null-check them.
 */
package com.yixia.bean.feed.base;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class FeedHeadBean extends BaseItemData implements  Serializable {

    /**
     * type :
     * user : {"uid":0,"suid":"","nickname":"","pic_small":"","pic_middle":"","notice":""}
     * topic : {"sclass_id":0,"sclass_name":""}
     * location : {"uid":0,"suid":"","nickname":"","pic_small":"","pic_middle":"","lat":6.5,"lng":6.5,"address":""}
     * url_info : {"type":0}
     * data : {"lock_id":0,"unlock_length":0,"duration":0,"mask_url":""}
     * hot_topic : {"topic_sclass_id":0,"topic_sclass_name":"","afterhours_daily":"","home_mask":"","page_mask":"","trends_num":0,"hot_week_num":0,"isHotWeek":0,"isNew":0,"hot_img":""}
     * hot_user : {"nickname":"","suid":"","pic_small":""}
     */

    public String type = "";

    public HeaderUserBean user;

    public HeaderTopicBean topic;
    public HeaderLocationBean location;
    public HeaderUrlBean url_info;
    public HeaderLockBean data;
    public HeaderHotTopicBean hot_topic;
    public HeaderHotUserBean hot_user;

    /**
     * Media entry attached to the header; null unless assigned.
     */
    public FeedBean media_info;

    /**
     * Returns an empty array, so no field values are offered for comparing this item.
     */
    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
