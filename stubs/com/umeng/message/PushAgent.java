// Stand-in for Umeng push's PushAgent. There is no push server here: register never answers and no
// registration id is ever issued, so getRegistrationId gives "".
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void register(IUmengRegisterCallback callback) {
    }

    public void setMessageHandler(UHandler handler) {
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return "";
    }
}
