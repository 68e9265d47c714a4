/*
 * Carries a single static flag that is shared by the whole process rather than per instance, and
 * defaults to false.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class RecommendFriendId implements Serializable {
    public static boolean isShowBindPhone;
}
