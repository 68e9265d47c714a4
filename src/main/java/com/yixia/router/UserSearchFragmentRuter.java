package com.yixia.router;

import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

/**
 * User search, as a screen that returns the chosen user ("USER_RESULT") or as a fragment.
 */
public interface UserSearchFragmentRuter {

    @RouterPath(path = "user.UserSearchActivity")
    RouterCall startActivity();

    @RouterPath(path = "user.UserSearchFragment")
    RouterCall getUserFragment();
}
