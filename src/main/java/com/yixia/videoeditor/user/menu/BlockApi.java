/*
 * Declares a POST request that blocks one user, identified by the suid parameter, and returns a
 * String result.
 */
package com.yixia.videoeditor.user.menu;

import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;

public interface BlockApi {

    @Post
    @Path(value = "1/black/block.json")
    ApiCall2<String> blockUser(@Param(value = "suid") String user_id);
}
