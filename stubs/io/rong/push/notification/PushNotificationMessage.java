// Stand-in for RongCloud push's notification: conversation type, target, sender name and text, as
// the push broadcast carries them (extras conversationType, targetId, targetUserName, pushContent).
package io.rong.push.notification;

import android.content.Intent;

import io.rong.push.RongPushClient;

public class PushNotificationMessage {
    private RongPushClient.ConversationType conversationType;
    private String targetId;
    private String targetUserName;
    private String pushContent;

    PushNotificationMessage(Intent intent) {
        for (RongPushClient.ConversationType type : RongPushClient.ConversationType.values()) {
            if (type.getName().equals(intent.getStringExtra("conversationType"))) {
                conversationType = type;
            }
        }
        targetId = intent.getStringExtra("targetId");
        targetUserName = intent.getStringExtra("targetUserName");
        pushContent = intent.getStringExtra("pushContent");
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public String getPushContent() {
        return pushContent;
    }
}
