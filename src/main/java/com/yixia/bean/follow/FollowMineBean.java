/*
 * Holds two lists of PoFollowMineBean, list and new_list, exposed read-only; either may be null,
 * so callers must check before iterating.
 */
package com.yixia.bean.follow;

import java.io.Serializable;
import java.util.List;

public class FollowMineBean implements Serializable {
    private List<PoFollowMineBean> list;
    private List<PoFollowMineBean> new_list;

    public List<PoFollowMineBean> getList() {
        return list;
    }

    public List<PoFollowMineBean> getNew_list() {
        return new_list;
    }
}
