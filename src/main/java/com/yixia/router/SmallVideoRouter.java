/*
 * Declares router calls for the small-video detail screens. The detail screen can be opened with a
 * whole FeedBean under key data, or with only an id under smid.
 */
package com.yixia.router;

import com.yixia.annotation.router.RouterParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.router.call.RouterCall;

public interface SmallVideoRouter {
    @RouterPath(path = "DisSmallVideoDetailActivity")
    RouterCall gotoDisSmallVideoDetailActivity(@RouterParam(name = "data") FeedBean data);

    @RouterPath(path = "DisSmallVideoDetailActivity")
    RouterCall gotoDisSmallVideoDetailActivity(@RouterParam(name = "smid") String smid);

    /**
     * Same smid key but a separate path, which YxRouterManager maps to
     * SmallVideoAloneDetailActivity.
     */
    @RouterPath(path = "SmallVideoAloneDetailActivity")
    RouterCall gotoDisSmallVideoAloneActivity(@RouterParam(name = "smid") String smid);

}
