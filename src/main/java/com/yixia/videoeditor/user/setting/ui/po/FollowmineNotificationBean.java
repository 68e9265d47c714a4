/*
 * Carries no fields and only marks a notification row. NotificationHolder.bindItem never reads it.
 */
package com.yixia.videoeditor.user.setting.ui.po;

import com.yixia.bean.itemdata.BaseItemData;

/**
 * 描述：消息通知的实体
 */

public class FollowmineNotificationBean extends BaseItemData {

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
