/*
 * Exposes the per-install UUID from DeviceUuidFactory as a string.
 */
package com.yixia.base.utils;

import android.content.Context;

public class OnlyUUid {

    /**
     * 本机固定的 UUID 串
     */
    public static String getLocalUUID(Context context) {
        return new DeviceUuidFactory(context).getDeviceUuid().toString();
    }
}
