/*
 * Wraps a read-only list of PoFollowingBean, which is null when absent.
 */
package com.yixia.bean.follow;

import java.io.Serializable;
import java.util.List;

public class FollowingBean implements Serializable {
    private List<PoFollowingBean> list;

    public List<PoFollowingBean> getList() {
        return list;
    }
}
