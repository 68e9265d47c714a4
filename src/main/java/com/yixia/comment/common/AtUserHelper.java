/*
 * Holds a null-tolerant check for an "@" in comment text and the callback fired when a mentioned
 * user is tapped.
 */
package com.yixia.comment.common;

import android.content.Context;

import com.yixia.bean.feed.base.AtUserBean;

/**
 * 评论使用的@用户相关方法
 */
public class AtUserHelper {

    public static boolean containsAt(String str){
        return str != null && str.indexOf("@") != -1;
    }

    public interface AtClickCallback {
        void onAtClick(Context context, AtUserBean user);
    }
}
