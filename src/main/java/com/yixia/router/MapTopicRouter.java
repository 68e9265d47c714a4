package com.yixia.router;

import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

/**
 * The place page; YxRouterManager maps "search.MapFragment" to MapTopicFragment.
 */
public interface MapTopicRouter {

    @RouterPath(path = "search.MapFragment")
    RouterCall getMapTopic();
}
