// Stand-in for Xiaomi push's client: the registration id is the one the push service gave in its
// answer to "register" (PushMessageReceiver); null before.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    static volatile String regId;

    public static String getRegId(Context context) {
        return regId;
    }
}
