/*
 * Declares router calls that open web pages by passing the URL under loadUrl. One overload also
 * passes a fragment class name, and goTecentWebView targets a separate web activity path.
 */
package com.yixia.router;

import com.yixia.annotation.router.RouterParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

public interface WebRouterApi {
    @RouterPath(path="MpWebViewActivity")
    RouterCall goWebView(@RouterParam(name="loadUrl")String loadUrl);

    @RouterPath(path="MpWebViewActivity")
    RouterCall goWebView(@RouterParam(name="fragmentClsName")String clsName,@RouterParam(name="loadUrl")String loadUrl);

    @RouterPath(path="TencentWebViewActivity")
    RouterCall goTecentWebView(@RouterParam(name="loadUrl")String loadUrl);
}
