/*
 * Builder contract: collect a request type, app id and parameters, then produce an OkHttp
 * Request.Builder.
 */
package com.yixia.base.net.request;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

public interface RequestOptions {

    RequestOptions setRequestType(int requestType);

    RequestOptions setAppId(String appId);

    RequestOptions setParams(Map<String,Object> maps);

    Request.Builder build() throws IOException;
}
