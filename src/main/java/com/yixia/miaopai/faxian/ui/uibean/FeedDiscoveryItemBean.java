/*
 * Data for one discovery tile: its media kind, video and picture URLs, size, ids and a hot weight.
 * The item views read these fields when they bind.
 */
package com.yixia.miaopai.faxian.ui.uibean;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class FeedDiscoveryItemBean extends BaseItemData implements Serializable {

    public int ALL_BEANS_POSTION = 0;
    public String FEED_DATA_TYPE = "image";
    public String video_str = "";
    public String pic_str = "";
    public int video_height = 1;
    public int video_width = 1;
    public String smid = "";
    public String svid = "";
    public long hot_weight = 0;
    public String impression_id;
    public String falg;


    /**
     * Both comparisons return empty arrays, so an item has no identity of its own. Rows are
     * compared through FeedDiscoveryHolderBean, which uses the first item's fields.
     */
    @Override
    public Object[] itemSameCompare() {
        return new Object[]{};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{};
    }

}
