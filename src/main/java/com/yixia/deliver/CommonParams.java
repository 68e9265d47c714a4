/*
 * Builds small string maps of request parameters. deviceParams returns a fresh map holding the
 * device UUID under "uniqueId", taken from DeviceUuidFactory on the application instance.
 * searchParams wraps one search key under "search_key". sharedParams is a single static mutable
 * map.
 */
package com.yixia.deliver;

import com.yixia.base.BaseApp;
import com.yixia.base.utils.DeviceUuidFactory;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {
    public static final HashMap<String, String> sharedParams = new HashMap<String, String>();
    public static Map<String, String> deviceParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uniqueId", new DeviceUuidFactory(BaseApp.getInstance()).getDeviceUuid().toString());
        return params;
    }

    public static Map<String, String> searchParams(String searchKey) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("search_key", searchKey);
        return params;
    }
}
