/*
 * Holds the title text that RecomendMoreHolder shows and makes clickable. The comparison methods
 * list no fields.
 */
package com.yixia.videoeditor.user.setting.ui.po;

import com.yixia.bean.itemdata.BaseItemData;

/**
 * "查看更多"
 */
public class RecommendMoreBean extends BaseItemData {

    public String title;

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
