/*
 * Holds only the title text that RecomendTitleHolder shows. Both comparison methods return an
 * empty array.
 */
package com.yixia.videoeditor.user.setting.ui.po;

import com.yixia.bean.itemdata.BaseItemData;

/**
 * 描述：推荐关注标题
 */

public class RecommendTitleBean extends BaseItemData {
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
