package com.yixia.videoeditor.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yixia.base.BaseApp;
import com.yixia.base.utils.GsonUtil;
import com.yixia.push.service.POPushObject;
import com.yixia.videoeditor.home.ui.HomeActivity;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class MpChatNotificationReceiver extends PushMessageReceiver {


    @Override public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    @Override public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {

        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("rong", true);
        // The lookup matches on the notification's push text; it is null when no pending message
        // has that text.
        Message message = ChatManager.getInstance().findMessageByText(pushNotificationMessage.getPushContent());
        Gson gson = GsonUtil.get();

        POPushObject object = null;
        if (message != null && message.getContent() != null && message.getContent() instanceof TextMessage) {
            if (((TextMessage) message.getContent()).getExtra() != null && !TextUtils.isEmpty(((TextMessage) message.getContent()).getExtra())) {
                try {
                    // Malformed JSON is swallowed and `object` stays null, so the notification
                    // falls through to the conversation-URI branch.
                    object = gson.fromJson(((TextMessage) message.getContent()).getExtra(), POPushObject.class);
                } catch (Throwable throwable) {
                }
            }
        }

        if (object != null) {
            // The object is initialised from its own `action` before `hasPushError` is checked.
            object.init(object.action);
            // When a push error is found, no activity starts, the message stays pending, and the
            // method still returns true.
            if (!object.hasPushError()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("type", object.type);
                intent.putExtra("action", object.action);
                intent.putExtra("isServerPush", true);

                context.startActivity(intent);

                // The pending message is removed only after the launch, and only on this path.
                ChatManager.getInstance().removePendingMessage(message);
            }
        } else {

            intent.setAction(Intent.ACTION_VIEW);
            Uri.Builder builder = Uri.parse("rong://" + BaseApp.getApp().getPackageName()).buildUpon();
            pushNotificationMessage.getConversationType();
            if (pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.PRIVATE) {
                String type = pushNotificationMessage.getConversationType().getName();
                builder.appendPath("conversation").appendPath(type).appendQueryParameter("targetId", pushNotificationMessage.getTargetId()).appendQueryParameter("nick", pushNotificationMessage.getTargetUserName());
            }

            Uri uri = builder.build();

            intent.setData(uri);
            // Type 200 is paired with an action holding the full URI string, which HomeActivity
            // receives in the same extras the push-object branch uses.
            intent.putExtra("type", 200);
            intent.putExtra("action", uri.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }
}
