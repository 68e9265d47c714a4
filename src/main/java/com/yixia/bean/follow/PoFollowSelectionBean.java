/*
 * Represents a section title row in the follow list, with a title and flags for dividers above and
 * below. type() is fixed to "title", and toString returns the title.
 */
package com.yixia.bean.follow;

import com.yixia.bean.itemdata.TypeItemData;

import java.io.Serializable;

/**
 * 我的关注分类标题
 */
public class PoFollowSelectionBean extends TypeItemData implements Serializable {

    private String title ;
    /**
     * Both divider flags default to false until set.
     */
    private boolean topDivider ;
    private boolean bottonDivider ;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTopDivider() {
        return topDivider;
    }

    public void setTopDivider(boolean topDivider) {
        this.topDivider = topDivider;
    }

    public boolean isBottonDivider() {
        return bottonDivider;
    }

    public void setBottonDivider(boolean bottonDivider) {
        this.bottonDivider = bottonDivider;
    }

    @Override
    public String type() {
        // The fixed string that marks a heading row, unlike the data rows whose type comes from
        // their payload.
        return "title" ;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }

    @Override
    public String toString() {
        // Returns the raw title, which is null until setTitle runs.
        return title;
    }
}
