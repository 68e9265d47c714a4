/*
 * Declares the single global config request, which fetches global.json under domain type 2 and
 * parses the response into POGlobal.
 */
package com.yixia.base.config;

import com.yixia.annotation.http.DomainType;
import com.yixia.annotation.http.Path;
import com.yixia.annotation.http.Url;
import com.yixia.base.net.request.ApiCall2;

public interface GlobalConfigApi {
    @DomainType(2)
    @Url("https://ab-config.example/")
    @Path("global.json")
    ApiCall2<POGlobal> fetchGlobalConfig();
}
