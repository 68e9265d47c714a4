/*
 * Declares router calls for the media detail screens: a fragment call with no extras, and an
 * activity call that passes the media id under key smid.
 */
package com.yixia.router;

import com.yixia.annotation.router.RouterParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

public interface MediaDetailFragmentRouter {
    @RouterPath(path="MediaDetailFragmentRouter")
    RouterCall startInfoFragment();
    @RouterPath(path="MediaDetailActivity")
    RouterCall startDetailActivity(@RouterParam(name="smid")String smid);
}
