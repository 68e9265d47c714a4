/*
 * Declares the HTTP PUT call that sends the installed plugin list plus device and app identifiers
 * to the plugin endpoint, returning the raw response body as a string. PluginManager.checkUpdate
 * fills these parameters and parses the string as JSON.
 */
package com.yixia.manager;

import com.google.gson.JsonObject;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Url;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.PutRequest;

public interface PluginApi {
    @Url(value = "https://api.example/1/client/plugin")
    @PutRequest
    ApiCall2<String> fetchPluginList(@Param(value = "plugins")
                                              String plugins, @Param(value = "AndroidId") String androidId, @Param(value = "version") String version,
                                     @Param(value = "unique_id") String uniqueId, @Param(value = "udid") String udid,
                                     @Param(value = "channel") String channel, @Param(value = "t") String timestamp,
                                     @Param(value = "global") JsonObject params

    );
}
