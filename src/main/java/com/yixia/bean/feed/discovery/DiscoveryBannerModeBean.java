/*
 * Describes one banner entry: an id, a name, a link, an image, online and offline times, and a
 * display order, all held as strings.
 */
package com.yixia.bean.feed.discovery;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * 发现页面banner列表
 */
public class DiscoveryBannerModeBean extends BaseItemData implements Serializable {
    public String id;
    public String activity_name;
    public String url;
    public String image;
    public String online_time;
    public String offline_time;
    public String show_order;


    /**
     * Sets all seven string fields to the empty string, so a new instance has no null text fields;
     * the times and show_order stay unparsed text.
     */
    public DiscoveryBannerModeBean() {
        this.id = "";
        this.activity_name = "";
        this.url = "";
        this.image = "";
        this.online_time = "";
        this.offline_time = "";
        this.show_order = "";
    }

    /**
     * Both compare hooks return empty arrays, so no field here serves as a match key.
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
