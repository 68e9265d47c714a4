/*
 * Router interface with one parameterless method, which yields the RouterCall for the find-people
 * screen's path.
 */
package com.yixia.router;

import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

public interface DiscoveryInfoFragmentRouter {

    /**
     * The find-people screen.
     */
    @RouterPath(path = "DiscoveryUserActivity")
    RouterCall gotoDiscoveryUserActivity();
}
