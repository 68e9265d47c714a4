/*
 * Declares two paged GET calls for finding users to share with: a keyword user search and a user's
 * following list.
 */
package com.yixia.videoeditor.home.ui.share.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.my.PoFansBean;
import com.yixia.bean.search.user.UserSearchItemBean;

import java.util.List;

public interface FriendsApi {
    @Get
    @Path(value = "1/search/user.json")
    ApiCall2<List<UserSearchItemBean>> searchUsers(@Param(value ="key") String key, @Param(value ="page") int page, @Param(value ="count") int count);

    /**
     * Parameter order differs from searchUsers: here count comes before page, so callers must pass
     * them in this order.
     */
    @Get
    @Path(value = "1/relation/following.json")
    ApiCall2<PoFansBean> getFollowingFans(@Param(value ="suid") String suid, @Param(value ="count") int count, @Param(value ="page") int page);
}
