/*
 * Groups a total, kept as a string, with a list of money entries.
 */
package com.yixia.bean.feed.discovery;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;
import java.util.List;

public class DiscoveryMoneyBean extends BaseItemData implements Serializable {
    /**
     * Kept as text and not parsed here; it need not match list.size().
     */
    public String total;
    /**
     * Null unless assigned, since no constructor fills it.
     */
    public List<DiscoveryMoneyModeBean> list;


    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
