// Stand-in for Umeng push's PushAgent with no push server: register answers later with a device token
// issued for the process; a vendor-channel message goes to the handler set.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private String registrationId = "";
    private UHandler messageHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (PushAgent.this) {
                    if (registrationId.isEmpty()) {
                        registrationId = UUID.randomUUID().toString().replace("-", "");
                    }
                }
                callback.onSuccess(registrationId);
            }
        });
    }

    public void setMessageHandler(UHandler handler) {
        messageHandler = handler;
    }

    /** A message that reached the device: the handler set gets it, if any. */
    public static void deliver(Context context, com.umeng.message.entity.UMessage message) {
        UHandler handler = getInstance(context).messageHandler;
        if (handler != null) {
            handler.handleMessage(context, message);
        }
    }

    public void onAppStart() {
    }

    public synchronized String getRegistrationId() {
        return registrationId;
    }
}
