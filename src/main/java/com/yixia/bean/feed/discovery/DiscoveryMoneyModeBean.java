/*
 * Pairs a user with weight and amount strings for one money list row; both compare hooks return
 * empty arrays.
 */
package com.yixia.bean.feed.discovery;

import com.yixia.bean.feed.base.UserBean;
import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class DiscoveryMoneyModeBean extends BaseItemData implements Serializable {
    public UserBean user;
    public String weight;
    public String amount;

    /**
     * Only weight and amount are set to empty strings; user is left null, so readers must check
     * it.
     */
    public DiscoveryMoneyModeBean() {
        this.weight = "";
        this.amount = "";
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
