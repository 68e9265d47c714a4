// Stand-in for Xiaomi push's client: no Xiaomi push service here, so no registration id is issued.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static String getRegId(Context context) {
        return null;
    }
}
