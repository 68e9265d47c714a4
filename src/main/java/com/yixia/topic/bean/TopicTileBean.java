/*
 * A section title row in the topic list, holding a title and an optional count text. Both default
 * to empty strings, and both compare methods return empty arrays.
 */
package com.yixia.topic.bean;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class TopicTileBean extends BaseItemData implements Serializable {
    public String title = "";
    public String openCount = "";

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOpenCount() {
        return openCount;
    }

    public void setOpenCount(String openCount) {
        this.openCount = openCount;
    }
}
