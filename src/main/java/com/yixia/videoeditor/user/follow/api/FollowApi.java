/*
 * Declares three annotated HTTP calls, each returning an ApiCall2: follow and unfollow post an
 * stid, and loadFollowing gets one numbered page of count entries for the user given by suid.
 */
package com.yixia.videoeditor.user.follow.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.follow.MyFollowListBean;

public interface FollowApi {

    //关注
    @Post
    @Path("1/topic/follow.json")
    ApiCall2<String> follow(@Param("stid") String stid);
    //取消关注
    @Post
    @Path("1/topic/unfollow.json")
    ApiCall2<String> unfollow(@Param("stid") String stid);

    //查询某个人正在关注的人
    @Get
    @Path("1/topic/following.json")
    ApiCall2<MyFollowListBean> loadFollowing(@Param("suid") String suid, @Param("page") int page, @Param("count") int count);
}
