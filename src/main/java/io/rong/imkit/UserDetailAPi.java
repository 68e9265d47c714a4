/*
 * Declares the HTTP endpoints for following, unfollowing, blocking and unblocking a user, plus
 * fetching their profile. Each method sends the target user id as the "suid" parameter and returns
 * an ApiCall2 for the caller to run. The four relation calls are POST requests with a String
 * result, and the profile call is a GET request returning POUser.
 */
package io.rong.imkit;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.user.POUser;

public interface UserDetailAPi {

    /**
     * 关注接口
     */
    @Path(value = "1/relation/follow.json")
    @Post
    ApiCall2<String> follow(@Param(value = "suid") String userId);

    /**
     * 取消关注接口
     */
    @Path(value = "1/relation/unfollow.json")
    @Post
    ApiCall2<String> unfollow(@Param(value = "suid") String userId);

    /**
     * 加入黑名单接口
     */
    @Path(value = "1/black/block.json")
    @Post
    ApiCall2<String> blockUser(@Param(value = "suid") String userId);

    /**
     * 移除黑名单接口
     */
    @Path(value = "1/black/unblock.json")
    @Post
    ApiCall2<String> removeBlack(@Param(value = "suid") String userId);


    /***
     * suid	是	用户id
     */
    @Get
    @Path(value = "1/user/info.json")
    ApiCall2<POUser> getUserInfo(@Param(value = "suid") String userId);
}
