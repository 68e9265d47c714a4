package com.yixia.router;

import com.yixia.annotation.router.RouterParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

public interface UserRouter {

    @RouterPath(path = "BindWeiboActivity")
    RouterCall startBindWeibo();

    /**
     * The same screen, logging in with Weibo instead of binding it when isFromShareLogin is true.
     */
    @RouterPath(path = "BindWeiboActivity")
    RouterCall startLoginWeibo(@RouterParam(name = "isFromShareLogin") boolean isFromShareLogin);
}
