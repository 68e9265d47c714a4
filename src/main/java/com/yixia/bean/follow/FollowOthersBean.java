/*
 * Exposes one read-only int count, which is 0 when unset.
 */
package com.yixia.bean.follow;

import java.io.Serializable;

/**
 * 同一条动态里其他人的数量
 */
public class FollowOthersBean implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }
}
