/*
 * Declares router calls that open the home screen under the path home.HomeActivity, each returning
 * a RouterCall. RouterParam names set the extra keys, and RouterFlags adds intent flags to a call.
 */
package com.yixia.router;

import android.content.Intent;

import com.yixia.annotation.router.RouterSwitch;
import com.yixia.annotation.router.RouterFlags;
import com.yixia.annotation.router.RouterParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

public interface HomeRouter {

    String INTENT_TYPE = "type";
    String UMENG_MARK = "umeng";//Umeng
    String RONG_MARK = "rong";

    @RouterPath(path = "home.HomeActivity")
    RouterCall newHome(@RouterParam(name = "pos") int pos,@RouterParam(name = "type")int type);

    /**
     * New-task plus clear-task flags start home in a fresh task with the earlier activities
     * removed. This call carries RouterSwitch(enabled = false), as pushHome does.
     */
    @RouterPath(path = "home.HomeActivity")
    @RouterFlags(flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
    @RouterSwitch(enabled = false)
    RouterCall goHome();

    @RouterPath(path = "home.HomeActivity")
    @RouterSwitch(enabled = false)
    RouterCall pushHome();

    /**
     * Same path as newHome, but passes a clear flag under key clear in place of type.
     */
    @RouterPath(path = "home.HomeActivity")
    RouterCall newHomeClear(@RouterParam(name = "pos") int pos, @RouterParam(name = "clear") boolean clear);

}
