package io.rong.imkit;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Headers2;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path2;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.user.POUser;

public interface UserDetailAPi {

    /**
     * 关注接口
     */
    @Path2(value = "1/relation/follow.json")
    @Headers2
    ApiCall2<String> follow(@Param(value = "suid") String userId);

    /**
     * 取消关注接口
     */
    @Path2(value = "1/relation/unfollow.json")
    @Headers2
    ApiCall2<String> unfollow(@Param(value = "suid") String userId);

    /**
     * 加入黑名单接口
     */
    @Path2(value = "1/black/block.json")
    @Headers2
    ApiCall2<String> blockUser(@Param(value = "suid") String userId);

    /**
     * 移除黑名单接口
     */
    @Path2(value = "1/black/unblock.json")
    @Headers2
    ApiCall2<String> removeBlack(@Param(value = "suid") String userId);


    /***
     * suid	是	用户id
     */
    @Get
    @Path2(value = "1/user/info.json")
    ApiCall2<POUser> getUserInfo(@Param(value = "suid") String userId);
}
