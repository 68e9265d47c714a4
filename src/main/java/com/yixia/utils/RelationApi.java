/*
 * Declares the follow and unfollow calls as POST requests to relative paths. Each sends the target
 * user's id as the "suid" parameter and returns an ApiCall2 typed to String.
 */
package com.yixia.utils;

import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;

/**
 * Description 关注api
 * <p>
 * 1.关注
 * 1/relation/follow.json
 * <p>
 * 2.取消关注
 * 1/relation/unfollow.json
 **/

public interface RelationApi {


    @Post
    @Path("1/relation/unfollow.json")
    ApiCall2<String> unfollow(
            @Param("suid") String suid
    );

    @Post
    @Path("1/relation/follow.json")
    ApiCall2<String> follow(
            @Param("suid") String suid
    );
}
