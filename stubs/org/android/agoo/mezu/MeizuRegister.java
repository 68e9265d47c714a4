// Stand-in for the agoo vendor-push channel MeizuRegister: no vendor push service here, registration does nothing.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
