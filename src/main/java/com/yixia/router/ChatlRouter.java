/*
 * Router interface whose one method, with no parameters, returns the RouterCall for the
 * conversation list path.
 */
package com.yixia.router;

import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

public interface ChatlRouter {

    /**
     * The conversation list.
     */
    @RouterPath(path = "ConversationListActivity")
    RouterCall gotoChatListActivity();
}
