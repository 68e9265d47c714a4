// Stand-in for the agoo vendor-push channel HuaWeiRegister: no vendor push service here, registration does nothing.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
