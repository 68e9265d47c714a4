/*
 * Declares two GET calls that page by time: count limits the page size and last_create_time is a
 * cursor, which FollowingListFragment sends as 0 for the first page.
 */
package com.yixia.videoeditor.user.follow.page;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.follow.FollowMineBean;
import com.yixia.bean.follow.FollowingBean;

public interface FollowMessageApi {

    //关注列表
    @Get
    @Path("1/message/following.json")
    ApiCall2<FollowingBean> getFollowing(@Param("count") int count, @Param("last_create_time") long time);

    //自己
    @Get
    @Path("1/message/self.json")
    ApiCall2<FollowMineBean> getSelfFollow(@Param("count") int count, @Param("last_create_time") long time);
}
