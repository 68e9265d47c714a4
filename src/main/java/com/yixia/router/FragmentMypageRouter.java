package com.yixia.router;

import com.yixia.annotation.router.RouterParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

/**
 * Profile pages: a user's page as an Activity, and the two profile fragments (another user's,
 * one's own) that callers start on their stack with "suid" (and "showBack") arguments.
 */
public interface FragmentMypageRouter {

    @RouterPath(path = "MyPageActivity")
    RouterCall startMyPageActiviy(@RouterParam(name = "suid") String suid);

    @RouterPath(path = "FragmentOtherPage")
    RouterCall startMypage();

    @RouterPath(path = "FragmentMyPage")
    RouterCall startMyFragment();
}
