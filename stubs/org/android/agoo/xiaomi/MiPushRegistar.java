// Stand-in for the agoo vendor-push channel MiPushRegistar: no vendor push service here, registration does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
