package com.yixia.bridge.tab;

import android.view.View;

/**
 * 视图点击监听器接口 - 用于处理视图点击事件的回调
 */
public interface ViewClickListener {

    /**
     * 视图被点击时调用此方法
     * 
     * @param tabText 被点击的视图
     */
    void onViewClick(View tabText);
}
