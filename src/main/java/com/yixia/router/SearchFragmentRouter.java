/*
 * Router interface: one parameterless call for the SearchFragment path.
 */
package com.yixia.router;

import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

public interface SearchFragmentRouter {

    @RouterPath(path = "SearchFragment")
    RouterCall startSearch();
}
