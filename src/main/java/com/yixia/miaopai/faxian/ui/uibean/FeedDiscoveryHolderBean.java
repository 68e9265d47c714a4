/*
 * Row data for the discovery list, holding up to three items and reporting FEED_HOLDER_TYPE as its
 * type string.
 */
package com.yixia.miaopai.faxian.ui.uibean;

import com.yixia.bean.itemdata.TypeItemData;

import java.io.Serializable;

public class FeedDiscoveryHolderBean extends TypeItemData implements Serializable {
    public int FEED_HOLDER_TYPE = 0;

    public FeedDiscoveryItemBean feedDiscoveryItemBean1;
    public FeedDiscoveryItemBean feedDiscoveryItemBean2;
    public FeedDiscoveryItemBean feedDiscoveryItemBean3;

    @Override
    public Object[] itemSameCompare() {
        // Row identity rests only on the first item, as its position concatenated with its picture
        // URL. For example, 3 and "a.jpg" give "3a.jpg". With no first item, the identity is the
        // empty string.
        return new Object[]{feedDiscoveryItemBean1 != null ? feedDiscoveryItemBean1.ALL_BEANS_POSTION + feedDiscoveryItemBean1.pic_str : ""};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{};
    }

    @Override
    public String type() {
        return String.valueOf(FEED_HOLDER_TYPE);
    }
}
