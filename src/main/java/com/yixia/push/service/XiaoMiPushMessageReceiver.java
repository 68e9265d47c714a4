/*
 * Receives Xiaomi push SDK callbacks. Each callback only logs what it got, except that a
 * successful register command result in onCommandResult also reports the push ids through
 * PushReporter with 31 and an empty string.
 */
package com.yixia.push.service;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.yixia.base.BaseApp;

public class XiaoMiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        Log.e("MM", "xiaomi onReceiveMessage " + miPushMessage.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // The registration id is fetched from MiPushClient for logging before the command type is
        // even checked.
        Log.e("MM", "xiaomi onCommandResult " + MiPushClient.getRegId(BaseApp.getInstance()));
        String command = miPushCommandMessage.getCommand();
        Log.e("MM", "xiaomi command " + command);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            Log.e("MM", "xiaomi getResultCode " + miPushCommandMessage.getResultCode());
            // Failed registrations and all other commands are only logged; nothing is reported for
            // them.
            if (miPushCommandMessage.getResultCode() == ErrorCode.SUCCESS) {
                PushReporter.reportPushIds(31, "");
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Log.e("MM", "onReceivePassThroughMessage is called. " + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.e("MM", "onNotificationMessageClicked is called. " + miPushMessage.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.e("MM", "onNotificationMessageArrived is called. " + miPushMessage.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Registration results arriving here are only logged; the report is sent from
        // onCommandResult.
        Log.e("MM", "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
    }
}
